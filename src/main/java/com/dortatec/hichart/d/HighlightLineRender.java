package com.dortatec.hichart.d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dortatec.hichart.data.Point;
import com.dortatec.hichart.f.ChartRender;
import com.dortatec.hichart.view.LineChartView;

/**
 * Marks the selected point with a vertical line across the plot area (its area {@link #getArea()}).
 */
public class HighlightLineRender extends ChartRender {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean enabled = true;

    public HighlightLineRender() {
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1f);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Where the selected point is drawn, in pixels; null when none is selected.
     */
    public Point getHighlight() {
        return chart.getHighlight();
    }

    public LineChartView getChart() {
        return chart;
    }

    @Override
    public void draw(Canvas canvas) {
        Point point = getHighlight();
        if (enabled && point != null) {
            canvas.drawLine(point.x, area.top, point.x, area.bottom, paint);
        }
    }
}
