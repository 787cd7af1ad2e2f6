package com.dortatec.hichart.a;

/**
 * A data point of a line: x, y, the value it stands for, and whether it only pads the x range
 * (such a point is neither drawn nor selectable).
 */
public class DataPoint extends LinePoint {

    public final Object data;
    public final boolean placeholder;

    public DataPoint(float x, float y, Object data, boolean placeholder) {
        super(x, y);
        this.data = data;
        this.placeholder = placeholder;
    }
}
