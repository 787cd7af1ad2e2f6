package com.dortatec.hichart.a;

import com.dortatec.hichart.data.Point;

/**
 * A point of a line, as the selection listener receives it.
 */
public class LinePoint extends Point {

    public LinePoint(float x, float y) {
        super(x, y);
    }
}
