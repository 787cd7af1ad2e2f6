package com.dortatec.hichart.e;

import com.dortatec.hichart.data.Point;
import com.dortatec.hichart.listener.OnChartValueSelectedListener;
import com.dortatec.hichart.view.LineChartView;

/**
 * {@link OnChartValueSelectedListener} with a line's point type.
 */
public interface a_2 extends OnChartValueSelectedListener {

    void a(LineChartView chartView, int lineIndex, int pointIndex, com.dortatec.hichart.a.e point);

    void a();

    @Override
    default void onValueSelected(LineChartView chartView, int seriesIndex, int index, Point point) {
        a(chartView, seriesIndex, index, (com.dortatec.hichart.a.e) point);
    }

    @Override
    default void onNothingSelected() {
        a();
    }
}
