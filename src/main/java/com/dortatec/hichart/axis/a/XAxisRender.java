package com.dortatec.hichart.axis.a;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dortatec.hichart.f.ChartRender;
import com.dortatec.hichart.view.LineChartView;

import java.util.List;

/**
 * Draws the X axis labels in a band of height {@link #getBandHeight()} under the plot area; its area
 * {@link #area} is that band.
 */
public class XAxisRender extends ChartRender {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float bandHeight;

    public XAxisRender() {
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setBandHeight(float bandHeight) {
        this.bandHeight = bandHeight;
    }

    public float getBandHeight() {
        return bandHeight;
    }

    /**
     * The label paint.
     */
    public Paint getLabelPaint() {
        return paint;
    }

    public LineChartView getChart() {
        return chart;
    }

    /**
     * Draws each label centred on its x, its top at the top of the band.
     */
    @Override
    public void draw(Canvas canvas) {
        XAxis axis = chart.getXAxis();
        if (axis == null) {
            return;
        }
        List<String> labels = axis.getLabels();
        int count = Math.min(axis.getCount(), labels.size());
        float y = area.top - paint.ascent();
        for (int k = 0; k < count; k++) {
            float fraction = count == 1 ? 0.5f : (float) k / (count - 1);
            canvas.drawText(labels.get(k), area.left + fraction * area.width(), y, paint);
        }
    }
}
