package com.dortatec.hichart.data;

/**
 * A point: {@link #x} is x, {@link #y} is y.
 */
public class Point {

    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
