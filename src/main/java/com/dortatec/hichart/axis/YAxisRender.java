/*
 * Draws one vertical axis for the side in its own gravity field, fetching that side's YAxis from
 * the chart on each draw. The axis line is drawn even when the chart has no axis for the side.
 * Labels and grid lines need the axis's bottom, top and label count, and are placed in the area
 * the chart set.
 */
package com.dortatec.hichart.axis;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.dortatec.hichart.f.ChartRender;

import java.text.DecimalFormat;

/**
 * Draws a Y axis beside the plot area (its area {@link #getArea()}): the labels of the
 * {@link YAxis} of the same side, and if asked the axis line and a grid line at each label.
 */
public class YAxisRender extends ChartRender {

    /**
     * Prints at most one decimal and drops a trailing zero, so 12.0 shows as 12 and 12.5 as 12.5.
     */
    private static final DecimalFormat DEFAULT_FORMAT = new DecimalFormat("0.#");

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private YAxisGravity gravity = YAxisGravity.LEFT;
    private boolean drawAxisLine = true;
    private boolean drawGrid = false;
    private AxisValueFormatter formatter = (value, index) -> DEFAULT_FORMAT.format(value);

    public YAxisRender() {
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setGravity(YAxisGravity gravity) {
        this.gravity = gravity;
    }

    public YAxisGravity getGravity() {
        return gravity;
    }

    /**
     * The colour of the axis and grid lines.
     */
    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setLineWidth(float lineWidth) {
        linePaint.setStrokeWidth(lineWidth);
    }

    /**
     * Dashes of the axis and grid lines; a gap of 0 draws them solid.
     */
    public void setLineDash(float dash, float gap) {
        // The intervals alternate dash and gap lengths from phase 0; a gap of 0 or below clears
        // the effect.
        linePaint.setPathEffect(gap > 0 ? new DashPathEffect(new float[]{dash, gap}, 0) : null);
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public void setDrawGrid(boolean drawGrid) {
        this.drawGrid = drawGrid;
    }

    public void setFormatter(AxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
    }

    public void setTextColor(int textColor) {
        textPaint.setColor(textColor);
    }

    @Override
    public void draw(Canvas canvas) {
        YAxis axis = chart.getYAxis(gravity);
        boolean left = gravity == YAxisGravity.LEFT;
        float axisX = left ? area.left : area.right;
        if (drawAxisLine) {
            canvas.drawLine(axisX, area.top, axisX, area.bottom, linePaint);
        }
        if (axis == null) {
            return;
        }
        int count = axis.getLabelCount();
        float gap = textPaint.getTextSize() / 2;
        // Labels on the left end half a text size short of the axis line; labels on the right
        // start half a text size past it.
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = left ? axisX - gap : axisX + gap;
        // Half of ascent plus descent is the offset from the baseline to the glyph middle, so
        // subtracting it centres each label on its y.
        float centre = (textPaint.descent() + textPaint.ascent()) / 2;
        for (int k = 0; k < count; k++) {
            // Labels run evenly from the bottom of the area to the top: 5 labels over 0..100 give
            // fractions 0, 0.25, 0.5, 0.75, 1 and values 0, 25, 50, 75, 100. A single label sits
            // at the bottom, avoiding a division by zero, and a count of 0 or less draws none.
            float fraction = count == 1 ? 0f : (float) k / (count - 1);
            float y = area.bottom - fraction * area.height();
            float value = axis.getBottom() + fraction * (axis.getTop() - axis.getBottom());
            if (drawGrid) {
                canvas.drawLine(area.left, y, area.right, y, linePaint);
            }
            canvas.drawText(formatter.format(value, k), textX, y - centre, textPaint);
        }
    }
}
