/*
 * Draws a rounded-rectangle outline inside the bounds rectangle, which callers obtain and fill in
 * through getRect. On each call, draw applies a fixed colour, along with a stroke width and corner
 * radius from dimension resources, so values passed to the matching setters hold only until the
 * next draw. The path and rectangle are fields reused across draws.
 */
package com.dortatec.business.supports;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dortatec.business.BusinessApplication;
import com.dortatec.business.R;

/**
 * Selected border drawable.
 */
public class SelectedDrawable extends com.dortatec.keyboard.view.SelectedDrawable {

    /**
     * getRect returns this object itself, so callers set the drawn area by changing it.
     */
    protected Rect bounds = new Rect();
    protected Position position = Position.FIRST;
    protected float cornerRadius;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    protected final Path path = new Path();
    protected final RectF rect = new RectF();

    /**
     * The stroke style makes draw outline the shape instead of filling it.
     */
    public SelectedDrawable() {
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public Rect getRect() {
        return bounds;
    }

    @Override
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        paint.setColor(Color.parseColor("#35C375"));
        paint.setStrokeWidth(BusinessApplication.RESOURCES.getDimensionPixelSize(R.dimen.pwk_input_item_select_width));
        cornerRadius = BusinessApplication.RESOURCES.getDimensionPixelSize(R.dimen.pwk_input_item_select_corner);
        // The stroke is centred on the path, so edges are pulled in by half its width, truncated
        // to an int. A 3 px stroke gives w = 1.5 and an inset of 1. All four edges share this
        // inset.
        float w = paint.getStrokeWidth() / 2,
                left = bounds.left + ((int) w),
                top = bounds.top + ((int) w),
                right = bounds.right - ((int) w),
                bottom = bounds.bottom - ((int) w);
        // addRoundRect reads eight values, an x and a y radius for each of the four corners; all
        // are equal, so every corner is rounded the same.
        float[] radius = new float[8];
        radius[0] = cornerRadius;
        radius[1] = cornerRadius;
        radius[6] = cornerRadius;
        radius[7] = cornerRadius;
        radius[2] = cornerRadius;
        radius[3] = cornerRadius;
        radius[4] = cornerRadius;
        radius[5] = cornerRadius;

        // The reset clears the previous draw's shape before the new one is added, since the path
        // object is reused.
        path.reset();
        rect.set(left, top, right, bottom);
        path.addRoundRect(rect, radius, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    enum Position {FIRST, MIDDLE, LAST}

}
