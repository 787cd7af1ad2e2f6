package com.dortatec.hichart.axis.a;

import java.util.ArrayList;
import java.util.List;

/**
 * The X axis: its labels, spread evenly over the x range of the points.
 */
public class a_2 {

    private int count;
    private final List<String> labels = new ArrayList<>();

    /**
     * The number of labels shown.
     */
    public void a(int count) {
        this.count = count;
    }

    public void a(List<String> labels) {
        this.labels.clear();
        this.labels.addAll(labels);
    }

    public List<String> h() {
        return labels;
    }

    public int getCount() {
        return count;
    }
}
