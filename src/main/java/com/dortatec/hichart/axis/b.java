package com.dortatec.hichart.axis;

/**
 * Turns an axis value into its label.
 */
public interface b {

    /**
     * @param value the value at the label
     * @param index the label's place, from 0
     */
    String a(float value, float index);
}
