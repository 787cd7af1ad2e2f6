/*
 * Extends RateView with a download arrow drawn in the middle of the view while progress is below
 * 100 and no error is shown. The arrow is decoded and halved once, at construction. reset returns
 * the inherited state to an empty track without the error display.
 */
package com.dortatec.business.upgrade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dortatec.business.R;
import com.dortatec.business.widget.RateView;

public class VersionProgressView extends RateView{

    private Bitmap arrowBitmap;
    private Paint paint;

    public VersionProgressView(Context context) {
        this(context, null);
    }

    public VersionProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VersionProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initArrowPaints();
    }

    private void initArrowPaints() {
        // Scaling by 0.5 with filtering on creates a bitmap at half the resource's width and
        // height, e.g. 64x64 becomes 32x32.
        Bitmap orgArrowBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                R.mipmap.arrow_download);
        final Matrix matrix = new Matrix();
        final float scale = 0.5F;
        matrix.setScale(scale, scale);
        arrowBitmap = Bitmap.createBitmap(orgArrowBitmap, 0, 0, orgArrowBitmap.getWidth(),
                orgArrowBitmap.getHeight(), matrix, true);

        paint = new Paint();
    }

    /**
     * Back to an empty track with the arrow, e.g. after a failed download.
     */
    public void reset() {
        // Both inherited fields feed onDraw, so invalidate is needed for the arrow to reappear.
        inErrorMode = false;
        percent = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent draws first so that the arrow sits on top of its drawing.
        super.onDraw(canvas);
        if (percent < 100 && !inErrorMode && arrowBitmap != null) {
            canvas.save();
            // Integer division centres the arrow; e.g. a 200-wide view and a 40-wide arrow put its
            // left edge at 80.
            canvas.drawBitmap(arrowBitmap,
                    getWidth() / 2 - arrowBitmap.getWidth() / 2,
                    getHeight() / 2 - arrowBitmap.getHeight() / 2,
                    paint);
        }
    }
}
