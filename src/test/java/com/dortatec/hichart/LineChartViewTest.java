/*
 * Checks that a tap on LineChartView selects the nearest real data point and passes it to the
 * value-selected listener. The test builds one line of three points followed by two padding
 * points, and lays the view out at 400 by 200 px with zero padding. It then sends a down and an up
 * at a chosen x, and the listener copies the series index, point index and point into fields that
 * the assertions read.
 */
package com.dortatec.hichart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dortatec.hichart.a.DataPoint;
import com.dortatec.hichart.a.Line;
import com.dortatec.hichart.data.Point;
import com.dortatec.hichart.listener.OnChartValueSelectedListener;
import com.dortatec.hichart.view.LineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LineChartViewTest {

    /**
     * These stay at -1 and null until the listener fires.
     */
    private int selectedLine = -1;
    private int selectedIndex = -1;
    private Point selectedPoint;

    @Test
    public void touchSelectsTheNearestDrawnPoint() {
        LineChartView chart = new LineChartView(RuntimeEnvironment.getApplication());
        chart.setChartPadding(0f, 0f, 0f, 0f);
        Line line = new Line();
        for (int i = 0; i < 3; i++) {
            // x is i and y is i * 10, so index 1 has y 10, as asserted below.
            line.addPoint(new DataPoint(i, i * 10f, i, false));
        }
        // padding points widen the x range to 0..4 but are never selected
        line.addPoint(new DataPoint(3, 0f, null, true));
        line.addPoint(new DataPoint(4, 0f, null, true));
        chart.getLineData().add(line);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(LineChartView chartView, int seriesIndex, int index, Point point) {
                selectedLine = seriesIndex;
                selectedIndex = index;
                selectedPoint = point;
            }

            @Override
            public void onNothingSelected() {
            }
        });
        // With zero padding and an x range of 0 to 4 over 400 px, one x unit is 100 px, which puts
        // x = 1 at 100 px and x = 2 at 200 px.
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 200);
        // This runs after measure and layout, once the view has its final 400 by 200 size.
        chart.notifyDataChanged();

        tap(chart, 110f);   // x = 1 is at 100 px
        assertEquals(0, selectedLine);
        assertEquals(1, selectedIndex);
        assertEquals(10f, selectedPoint.y, 0f);
        assertEquals(100f, chart.getHighlight().x, 0.5f);

        // The padding points at 300 and 400 px lie closer to 390 px, yet the selection lands on
        // index 2.
        tap(chart, 390f);   // nearest drawn point is x = 2 at 200 px
        assertEquals(2, selectedIndex);
        assertNotNull(chart.getHighlight());
    }

    /**
     * Sends a down and an up at the same point (y 0), 90 ms apart, straight to onTouchEvent, and
     * recycles both events because obtain takes them from a pool.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 0f, 0);
        view.onTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, x, 0f, 0);
        view.onTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
