/*
 * Adapts the generic selection callbacks to line-specific ones, so an implementer writes only
 * onPointSelected and onNoPointSelected and the default methods forward to them.
 */
package com.dortatec.hichart.e;

import com.dortatec.hichart.data.Point;
import com.dortatec.hichart.listener.OnChartValueSelectedListener;
import com.dortatec.hichart.view.LineChartView;

/**
 * {@link OnChartValueSelectedListener} with a line's point type.
 */
public interface OnLinePointSelectedListener extends OnChartValueSelectedListener {

    void onPointSelected(LineChartView chartView, int lineIndex, int pointIndex, com.dortatec.hichart.a.LinePoint point);

    void onNoPointSelected();

    @Override
    default void onValueSelected(LineChartView chartView, int seriesIndex, int index, Point point) {
        // The point must be a LinePoint at run time, or this cast throws ClassCastException before
        // the listener runs.
        onPointSelected(chartView, seriesIndex, index, (com.dortatec.hichart.a.LinePoint) point);
    }

    @Override
    default void onNothingSelected() {
        // Forwarded unchanged; the chart calls it on each touch event that finds no selectable
        // point.
        onNoPointSelected();
    }
}
