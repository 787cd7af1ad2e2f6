package com.dortatec.hichart.data;

/**
 * A point: {@link #a} is x, {@link #b} is y.
 */
public class Point {

    public float a;
    public float b;

    public Point(float x, float y) {
        a = x;
        b = y;
    }
}
