package com.dortatec.hichart.axis.a;

import com.dortatec.hichart.a.DataPoint;
import com.dortatec.hichart.a.Line;
import com.dortatec.hichart.axis.YAxis;

/**
 * A Y axis whose top is the highest point of its lines, rounded up (at least one above the
 * bottom).
 */
public class MaxYAxis extends YAxis {

    @Override
    public void computeRange() {
        float max = rangeBottom;
        for (Line line : getLines()) {
            if (line.getGravity() == getGravity()) {
                for (DataPoint point : line) {
                    max = Math.max(max, point.y);
                }
            }
        }
        max += (max - rangeBottom) * getTopSpace();
        rangeTop = (int) Math.ceil(max);
        if (rangeTop <= rangeBottom) {
            rangeTop = (int) Math.ceil(rangeBottom) + 1;
        }
    }
}
