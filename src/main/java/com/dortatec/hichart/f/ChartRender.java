package com.dortatec.hichart.f;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.dortatec.hichart.view.LineChartView;

/**
 * A part of a {@link LineChartView} that draws itself in an area that the chart gives it.
 */
public abstract class ChartRender {

    /**
     * The area of this part; the chart sets it before each draw.
     */
    protected final Rect f = new Rect();
    protected LineChartView chart;

    public void attach(LineChartView chart) {
        this.chart = chart;
    }

    public Rect j() {
        return f;
    }

    public abstract void a(Canvas canvas);
}
