package com.dortatec.hichart.axis.a;

import java.util.ArrayList;
import java.util.List;

/**
 * The X axis: its labels, spread evenly over the x range of the points.
 */
public class XAxis {

    private int count;
    private final List<String> labels = new ArrayList<>();

    /**
     * The number of labels shown.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setLabels(List<String> labels) {
        this.labels.clear();
        this.labels.addAll(labels);
    }

    public List<String> getLabels() {
        return labels;
    }

    public int getCount() {
        return count;
    }
}
