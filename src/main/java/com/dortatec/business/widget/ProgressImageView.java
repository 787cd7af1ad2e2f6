/*
 * A frame that shows a centred spinner while an image loads, then the image itself. The spinner is
 * added first and the full-size image second, so the image draws on top. showLoading hides the
 * image and shows the spinner, setComplete does the reverse and sets the bitmap, and complete
 * records which of the two ran last.
 */
package com.dortatec.business.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class ProgressImageView extends FrameLayout {

  private ImageView imageView;
  private ProgressBar progressBar;
  private boolean complete;

  public ProgressImageView(Context context) {
    this(context, null);
  }

  public ProgressImageView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ProgressImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews(context);
  }

  private void initViews(Context context) {
    imageView = new ImageView(context);
    progressBar = new ProgressBar(context);

    // LayoutParams here is FrameLayout's, so the gravity set below centres the spinner within the
    // frame.
    LayoutParams matchParent = new LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    LayoutParams wrapContent = new LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    wrapContent.gravity = Gravity.CENTER;

    addView(progressBar, wrapContent);
    addView(imageView, matchParent);
  }

  public boolean isComplete() {
    return complete;
  }

  public void showLoading() {
    complete = false;
    imageView.setVisibility(GONE);
    progressBar.setVisibility(VISIBLE);
  }

  /**
   * The bitmap is set after the visibility swap, so the spinner is gone by the time the image
   * appears.
   */
  public void setComplete(Bitmap bitmap) {
    complete = true;
    imageView.setVisibility(VISIBLE);
    progressBar.setVisibility(GONE);
    imageView.setImageBitmap(bitmap);
  }
}
