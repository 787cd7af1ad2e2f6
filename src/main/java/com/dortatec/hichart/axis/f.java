package com.dortatec.hichart.axis;

import com.dortatec.hichart.a.c;
import com.dortatec.hichart.view.LineChartView;

import java.util.Collections;
import java.util.List;

/**
 * A Y axis: the range [{@link #c}, {@link #d}] that the lines of its side are scaled to, and the
 * number of labels that divide it evenly. {@link #a()} works the range out from the lines;
 * {@link #e()} does it again after the data changed.
 */
public abstract class f {

    /**
     * The bottom of the range.
     */
    protected float c;
    /**
     * The top of the range.
     */
    protected int d;
    private int labelCount = 5;
    private YAxisGravity gravity = YAxisGravity.LEFT;
    private LineChartView chart;

    public void attach(LineChartView chart) {
        this.chart = chart;
    }

    /**
     * The number of labels, the bottom and top ones included.
     */
    public void a(int labelCount) {
        this.labelCount = labelCount;
    }

    public int b() {
        return labelCount;
    }

    /**
     * Sets the bottom of the range.
     */
    public void a(float bottom) {
        c = bottom;
    }

    public void a(YAxisGravity gravity) {
        this.gravity = gravity;
    }

    public YAxisGravity h() {
        return gravity;
    }

    /**
     * The lines of the chart that the axis belongs to.
     */
    public List<c> g() {
        return chart == null ? Collections.<c>emptyList() : chart.getLineData();
    }

    /**
     * The share of the range kept free above the highest point.
     */
    public float i() {
        return 0f;
    }

    /**
     * Works the range out from the lines.
     */
    public abstract void a();

    /**
     * Works the range out again, after the lines changed.
     */
    public void e() {
        a();
        if (chart != null) {
            chart.invalidate();
        }
    }

    public float getBottom() {
        return c;
    }

    public float getTop() {
        return d;
    }
}
