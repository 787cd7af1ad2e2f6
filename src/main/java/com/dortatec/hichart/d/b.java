package com.dortatec.hichart.d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dortatec.hichart.data.Point;
import com.dortatec.hichart.f.ChartRender;
import com.dortatec.hichart.view.LineChartView;

/**
 * Marks the selected point with a vertical line across the plot area (its area {@link #j()}).
 */
public class b extends ChartRender {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean enabled = true;

    public b() {
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1f);
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean a() {
        return enabled;
    }

    /**
     * Where the selected point is drawn, in pixels; null when none is selected.
     */
    public Point b() {
        return chart.getHighlight();
    }

    public LineChartView e() {
        return chart;
    }

    @Override
    public void a(Canvas canvas) {
        Point point = b();
        if (enabled && point != null) {
            canvas.drawLine(point.a, f.top, point.a, f.bottom, paint);
        }
    }
}
