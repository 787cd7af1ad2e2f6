/*
 * A RateView that can replace its progress drawing with a centred warning icon. showWarningIcon
 * decodes the icon on first use, sets the flag and redraws. drawContent then draws the icon and
 * returns false, which stops RateView from drawing the arc or tick, while the track circle is
 * still drawn beneath it.
 */
package com.dortatec.business.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dortatec.business.R;

public class MultipleSendCouponView extends RateView {

    private Bitmap warnBitmap;
    private Paint paint;
    private boolean showWarning;

    public MultipleSendCouponView(Context context) {
        this(context, null);
    }

    public MultipleSendCouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleSendCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void loadWarnBitmap() {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.mipmap.multiple_warn);
        Matrix matrix = new Matrix();
        // The icon is drawn at half its decoded size, so a resource 96 px wide is drawn 48 px
        // wide.
        matrix.setScale(0.5F, 0.5F);
        warnBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        paint = new Paint();
    }

    public void showWarningIcon() {
        if (warnBitmap == null) {
            loadWarnBitmap();
        }
        showWarning = true;
        invalidate();
    }

    public void setShowWarning(boolean show) {
        // This only changes the flag; the view is not invalidated here.
        showWarning = show;
    }

    @Override
    protected boolean drawContent(Canvas canvas) {
        if (showWarning) {
            canvas.save();
            // The offsets centre the bitmap in the view, using the view's width and height.
            canvas.drawBitmap(warnBitmap, getWidth() / 2 - warnBitmap.getWidth() / 2, getHeight() / 2 - warnBitmap.getHeight() / 2, paint);
            return false;
        } else {
            return super.drawContent(canvas);
        }
    }


}
