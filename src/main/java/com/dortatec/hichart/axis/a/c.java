package com.dortatec.hichart.axis.a;

import com.dortatec.hichart.a.b;
import com.dortatec.hichart.axis.f;

/**
 * A Y axis whose top is the highest point of its lines, rounded up (at least one above the
 * bottom).
 */
public class c extends f {

    @Override
    public void a() {
        float max = c;
        for (com.dortatec.hichart.a.c line : g()) {
            if (line.d() == h()) {
                for (b point : line) {
                    max = Math.max(max, point.b);
                }
            }
        }
        max += (max - c) * i();
        d = (int) Math.ceil(max);
        if (d <= c) {
            d = (int) Math.ceil(c) + 1;
        }
    }
}
