package com.dortatec.hichart.a;

import android.graphics.Color;

/**
 * How a line is drawn: its colour and width, and the colour and radius of its points (a hole of
 * the given radius leaves a point's middle white).
 */
public class LineStyle {

    private int color = Color.GRAY;
    private float lineWidth = 2f;
    private float pointRadius = 4f;
    private float holeRadius = 0f;
    private int pointColor = Color.GRAY;
    private boolean showPoints = true;

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The line colour.
     */
    public int getColor() {
        return color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setPointRadius(float pointRadius) {
        this.pointRadius = pointRadius;
    }

    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
    }

    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
    }

    /**
     * Whether every point gets a dot; without, only the selected one does.
     */
    public void setShowPoints(boolean showPoints) {
        this.showPoints = showPoints;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getPointRadius() {
        return pointRadius;
    }

    public float getHoleRadius() {
        return holeRadius;
    }

    public int getPointColor() {
        return pointColor;
    }

    public boolean isShowPoints() {
        return showPoints;
    }
}
