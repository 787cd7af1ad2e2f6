package com.dortatec.hichart.axis.a;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dortatec.hichart.f.ChartRender;
import com.dortatec.hichart.view.LineChartView;

import java.util.List;

/**
 * Draws the X axis labels in a band of height {@link #e()} under the plot area; its area
 * {@link #f} is that band.
 */
public class b extends ChartRender {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float bandHeight;

    public b() {
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void b(float textSize) {
        paint.setTextSize(textSize);
    }

    public void b(int color) {
        paint.setColor(color);
    }

    public void c(float bandHeight) {
        this.bandHeight = bandHeight;
    }

    public float e() {
        return bandHeight;
    }

    /**
     * The label paint.
     */
    public Paint a() {
        return paint;
    }

    public LineChartView b() {
        return chart;
    }

    /**
     * Draws each label centred on its x, its top at the top of the band.
     */
    @Override
    public void a(Canvas canvas) {
        a_2 axis = chart.getXAxis();
        if (axis == null) {
            return;
        }
        List<String> labels = axis.h();
        int count = Math.min(axis.getCount(), labels.size());
        float y = f.top - paint.ascent();
        for (int k = 0; k < count; k++) {
            float fraction = count == 1 ? 0.5f : (float) k / (count - 1);
            canvas.drawText(labels.get(k), f.left + fraction * f.width(), y, paint);
        }
    }
}
