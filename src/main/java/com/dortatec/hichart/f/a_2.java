package com.dortatec.hichart.f;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Drawn over the whole chart last; its area {@link #j()} is the whole view and {@link #a()} is
 * the plot area inside the chart padding.
 */
public class a_2 extends ChartRender {

    public Rect a() {
        return chart.j();
    }

    @Override
    public void a(Canvas canvas) {
    }
}
