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
    protected final Rect area = new Rect();
    protected LineChartView chart;

    public void attach(LineChartView chart) {
        this.chart = chart;
    }

    public Rect getArea() {
        return area;
    }

    public abstract void draw(Canvas canvas);
}
