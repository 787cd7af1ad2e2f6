package com.dortatec.hichart.axis;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.dortatec.hichart.f.ChartRender;

import java.text.DecimalFormat;

/**
 * Draws a Y axis beside the plot area (its area {@link #j()}): the labels of the
 * {@link f} of the same side, and if asked the axis line and a grid line at each label.
 */
public class g extends ChartRender {

    private static final DecimalFormat DEFAULT_FORMAT = new DecimalFormat("0.#");

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private YAxisGravity gravity = YAxisGravity.LEFT;
    private boolean drawAxisLine = true;
    private boolean drawGrid = false;
    private b formatter = (value, index) -> DEFAULT_FORMAT.format(value);

    public g() {
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void a(YAxisGravity gravity) {
        this.gravity = gravity;
    }

    public YAxisGravity h() {
        return gravity;
    }

    /**
     * The colour of the axis and grid lines.
     */
    public void a(int color) {
        linePaint.setColor(color);
    }

    public void a(float lineWidth) {
        linePaint.setStrokeWidth(lineWidth);
    }

    /**
     * Dashes of the axis and grid lines; a gap of 0 draws them solid.
     */
    public void a(float dash, float gap) {
        linePaint.setPathEffect(gap > 0 ? new DashPathEffect(new float[]{dash, gap}, 0) : null);
    }

    public void b(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public void a(boolean drawGrid) {
        this.drawGrid = drawGrid;
    }

    public void a(b formatter) {
        this.formatter = formatter;
    }

    public void b(float textSize) {
        textPaint.setTextSize(textSize);
    }

    public void b(int textColor) {
        textPaint.setColor(textColor);
    }

    @Override
    public void a(Canvas canvas) {
        f axis = chart.getYAxis(gravity);
        boolean left = gravity == YAxisGravity.LEFT;
        float axisX = left ? f.left : f.right;
        if (drawAxisLine) {
            canvas.drawLine(axisX, f.top, axisX, f.bottom, linePaint);
        }
        if (axis == null) {
            return;
        }
        int count = axis.b();
        float gap = textPaint.getTextSize() / 2;
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = left ? axisX - gap : axisX + gap;
        float centre = (textPaint.descent() + textPaint.ascent()) / 2;
        for (int k = 0; k < count; k++) {
            float fraction = count == 1 ? 0f : (float) k / (count - 1);
            float y = f.bottom - fraction * f.height();
            float value = axis.getBottom() + fraction * (axis.getTop() - axis.getBottom());
            if (drawGrid) {
                canvas.drawLine(f.left, y, f.right, y, linePaint);
            }
            canvas.drawText(formatter.a(value, k), textX, y - centre, textPaint);
        }
    }
}
