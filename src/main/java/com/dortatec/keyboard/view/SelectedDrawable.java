package com.dortatec.keyboard.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The border that {@link InputView} draws around its selected cell: a rounded stroke inside the
 * rect that {@link #getRect()} returns.
 */
public class SelectedDrawable extends Drawable {

    private final Rect rect = new Rect();
    private final RectF drawRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float corner;

    public SelectedDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#35C375"));
        paint.setStrokeWidth(2f);
    }

    /**
     * The rect to draw in; InputView sets it to the selected cell before each draw.
     */
    public Rect getRect() {
        return rect;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setStrokeWidth(float strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
    }

    public void setCornerRadius(float cornerRadius) {
        corner = cornerRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        drawRect.set(rect.left + half, rect.top + half, rect.right - half, rect.bottom - half);
        canvas.drawRoundRect(drawRect, corner, corner, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
