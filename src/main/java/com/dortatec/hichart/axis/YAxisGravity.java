package com.dortatec.hichart.axis;

/**
 * The side of the chart that a Y axis stands on.
 */
public enum YAxisGravity {
    LEFT, RIGHT
}
