package com.dortatec.hichart.axis;

import com.dortatec.hichart.a.Line;
import com.dortatec.hichart.view.LineChartView;

import java.util.Collections;
import java.util.List;

/**
 * A Y axis: the range [{@link #rangeBottom}, {@link #rangeTop}] that the lines of its side are scaled to, and the
 * number of labels that divide it evenly. {@link #computeRange()} works the range out from the lines;
 * {@link #recomputeRange()} does it again after the data changed.
 */
public abstract class YAxis {

    /**
     * The bottom of the range.
     */
    protected float rangeBottom;
    /**
     * The top of the range.
     */
    protected int rangeTop;
    private int labelCount = 5;
    private YAxisGravity gravity = YAxisGravity.LEFT;
    private LineChartView chart;

    public void attach(LineChartView chart) {
        this.chart = chart;
    }

    /**
     * The number of labels, the bottom and top ones included.
     */
    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /**
     * Sets the bottom of the range.
     */
    public void setBottom(float bottom) {
        rangeBottom = bottom;
    }

    public void setGravity(YAxisGravity gravity) {
        this.gravity = gravity;
    }

    public YAxisGravity getGravity() {
        return gravity;
    }

    /**
     * The lines of the chart that the axis belongs to.
     */
    public List<Line> getLines() {
        return chart == null ? Collections.<Line>emptyList() : chart.getLineData();
    }

    /**
     * The share of the range kept free above the highest point.
     */
    public float getTopSpace() {
        return 0f;
    }

    /**
     * Works the range out from the lines.
     */
    public abstract void computeRange();

    /**
     * Works the range out again, after the lines changed.
     */
    public void recomputeRange() {
        computeRange();
        if (chart != null) {
            chart.invalidate();
        }
    }

    public float getBottom() {
        return rangeBottom;
    }

    public float getTop() {
        return rangeTop;
    }
}
