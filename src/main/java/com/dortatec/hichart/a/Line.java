package com.dortatec.hichart.a;

import com.dortatec.hichart.axis.YAxisGravity;

import java.util.ArrayList;

/**
 * A line: its points in x order, the side of the Y axis that scales it, its style and its kind
 * ({@link #LINEAR} or {@link #CURVE}).
 */
public class Line extends ArrayList<DataPoint> {

    public static final int LINEAR = 1;
    public static final int CURVE = 2;

    private YAxisGravity gravity = YAxisGravity.LEFT;
    private LineStyle style = new LineStyle();
    private int type = LINEAR;

    public void addPoint(DataPoint point) {
        add(point);
    }

    public void setGravity(YAxisGravity gravity) {
        this.gravity = gravity;
    }

    public YAxisGravity getGravity() {
        return gravity;
    }

    public void setStyle(LineStyle style) {
        this.style = style;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LineStyle getStyle() {
        return style;
    }

    public int getType() {
        return type;
    }
}
