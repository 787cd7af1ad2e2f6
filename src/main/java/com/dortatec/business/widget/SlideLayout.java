/*
 * Horizontal row whose content is stretched to screen width, so that a delete holder sits just
 * past the right edge. The holder is revealed by scrolling this layout's own x offset between 0
 * and the holder's width. The owner must forward touches to handleTouchEvent, which drags the
 * offset during moves and, on release, animates it fully open or shut through the Scroller.
 * computeScroll advances each frame of that animation. OnSlideListener is told when a gesture
 * starts and how it settles.
 */
package com.dortatec.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.dortatec.business.R;
import com.dortatec.business.supports.DensityUtils;

/**
 * 手势左右滑动的Layout
 *
 */

public class SlideLayout extends LinearLayout {

  private ViewGroup contentContainer;
  private RelativeLayout deleteHolder;
  private Scroller scroller;

  private int holderWidth;
  private int downX;
  private int downY;
  private int lastX;
  private int lastY;

  private OnSlideListener slideListener;

  public SlideLayout(Context context) {
    this(context, null, 0);
  }

  public SlideLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }

  private void initView() {
    scroller = new Scroller(getContext());
    setOrientation(HORIZONTAL);
    inflate(getContext(), R.layout.slide_view, this);
    contentContainer = (ViewGroup) findViewById(R.id.content);
    deleteHolder = (RelativeLayout) findViewById(R.id.holder);

    deleteHolder.post(new Runnable() {
      @Override
      public void run() {
        // The width is known only after layout, so it is read in a posted task; until that runs it
        // is 0 and every drag clamps to 0.
        holderWidth = deleteHolder.getWidth();
      }
    });

    ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
    layoutParams.width = DensityUtils.getScreenWidth(getContext());
    contentContainer.setLayoutParams(layoutParams);
  }

  public void setOnContentListener(OnTouchListener l) {
    contentContainer.setOnTouchListener(l);
  }

  public void setOnDeleteListener(OnClickListener l) {
    deleteHolder.setOnClickListener(l);
  }

  public void setOnSlideListener(OnSlideListener l) {
    slideListener = l;
  }

  private void smoothScrollTo(int destX, boolean faster) {
    int scrollX = getScrollX();
    int delta = destX - scrollX;
    // The duration is 3ms per pixel travelled, e.g. 150ms for 50px, or 0 when faster is set;
    // invalidate leads to computeScroll.
    scroller.startScroll(scrollX, 0, delta, 0,
        faster ? 0 : Math.abs(delta) * 3);
    invalidate();
  }

  public void closeSlide(boolean anim) {
    if (getScrollX() != 0) {
      smoothScrollTo(0, anim);
    }
  }

  public boolean handleTouchEvent(MotionEvent event) {
    boolean result = false;
    int x = (int) event.getX();
    int y = (int) event.getY();
    int currScrollX = getScrollX();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Stopping a running animation lets the finger take over from the current offset.
        if (!scroller.isFinished()) {
          scroller.abortAnimation();
        }

        if (slideListener != null) {
          slideListener.onSlide(this, 0);
        }

        downX = (int) event.getX();
              downY = (int) event.getY();

        break;
      case MotionEvent.ACTION_MOVE: {
        int deltaX = x - lastX;
        int deltaY = y - lastY;
        // A move whose vertical distance exceeds its horizontal distance by more than 200px does
        // not scroll; lastX and lastY still update below.
        if (Math.abs(deltaX) + 200 < Math.abs(deltaY)) {
          break;
        }
        // Dragging left (negative deltaX) raises the offset. Example: at offset 50, a 30px move to
        // the left gives 80, which clamps to 60 if holderWidth is 60.
        int handledDeltaX = currScrollX - deltaX;

        if (handledDeltaX != currScrollX) {
          if (handledDeltaX < 0) {
            handledDeltaX = 0;
          } else {
            if (handledDeltaX > holderWidth) {
              handledDeltaX = holderWidth;
            }
          }

          scrollTo(handledDeltaX, 0);
        }

        float absX = Math.abs(event.getX() - downX);
        float absY = Math.abs(event.getY() - downY);
        // The event is reported as consumed once the finger has moved more than 10px horizontally
        // from the down point, and further horizontally than vertically.
        if (absX > 10 && absX > absY) {
          result = true;
        }

        break;
      }
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL: {
        // 滑过一半则展开，否则收起
        int handledDestX = currScrollX > holderWidth / 2 ? holderWidth : 0;
        smoothScrollTo(handledDestX, false);
        if (slideListener != null) {
          int status = handledDestX != 0 ? 1 : 2;
          slideListener.onSlide(this, status);
        }

        float absX = Math.abs(event.getX() - downX);
        float absY = Math.abs(event.getY() - downY);
         if (absX > 10 && absX > absY) {
          result = true;
        }
        break;
      }
    }

    // Saved after every event, ACTION_DOWN included, so the first move is measured from the down
    // point.
    lastX = x;
    lastY = y;
    return result;
  }

  @Override
  public void computeScroll() {
    // Called while drawing; each call applies the Scroller's next x and requests another frame
    // until the scroll finishes.
    if (scroller.computeScrollOffset()) {
      int x = scroller.getCurrX();
      scrollTo(x, 0);
      postInvalidate();
    }
  }

  public void setContentView(View view) {
    contentContainer.addView(view);
  }

  /**
   * status: 0 开始滑动，1 展开，2 收起
   */
  public interface OnSlideListener {
    void onSlide(SlideLayout view, int status);
  }
}
