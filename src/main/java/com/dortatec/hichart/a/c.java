package com.dortatec.hichart.a;

import com.dortatec.hichart.axis.YAxisGravity;

import java.util.ArrayList;

/**
 * A line: its points in x order, the side of the Y axis that scales it, its style and its kind
 * ({@link #LINEAR} or {@link #CURVE}).
 */
public class c extends ArrayList<b> {

    public static final int LINEAR = 1;
    public static final int CURVE = 2;

    private YAxisGravity gravity = YAxisGravity.LEFT;
    private d style = new d();
    private int type = LINEAR;

    public void a(b point) {
        add(point);
    }

    public void a(YAxisGravity gravity) {
        this.gravity = gravity;
    }

    public YAxisGravity d() {
        return gravity;
    }

    public void a(d style) {
        this.style = style;
    }

    public void a(int type) {
        this.type = type;
    }

    public d getStyle() {
        return style;
    }

    public int getType() {
        return type;
    }
}
