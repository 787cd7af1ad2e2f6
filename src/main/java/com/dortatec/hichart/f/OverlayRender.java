package com.dortatec.hichart.f;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Drawn over the whole chart last; its area {@link #getArea()} is the whole view and {@link #getPlotArea()} is
 * the plot area inside the chart padding.
 */
public class OverlayRender extends ChartRender {

    public Rect getPlotArea() {
        return chart.getPlotArea();
    }

    @Override
    public void draw(Canvas canvas) {
    }
}
