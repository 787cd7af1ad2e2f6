package com.dortatec.hichart.listener;

import com.dortatec.hichart.data.Point;
import com.dortatec.hichart.view.LineChartView;

/**
 * Told when a touch selects a point of the chart.
 */
public interface OnChartValueSelectedListener {

    /**
     * @param seriesIndex the line's index in the chart's line data
     * @param index       the point's index in its line
     * @param point       the data point
     */
    void onValueSelected(LineChartView chartView, int seriesIndex, int index, Point point);

    /**
     * A touch found no point.
     */
    void onNothingSelected();
}
