package com.dortatec.hichart.axis;

/**
 * Turns an axis value into its label.
 */
public interface AxisValueFormatter {

    /**
     * @param value the value at the label
     * @param index the label's place, from 0
     */
    String format(float value, float index);
}
