/*
 * Holds the lines, the Y axes and the parts that draw the axes, the highlight and the overlay.
 * layoutAreas derives the plot rectangle from the view size, the chart padding and the X label
 * band, and hands each part its area. Drawing, touch selection and getHighlight each call it
 * first, because the pixel mapping reads that rectangle. X is scaled over the x range of all lines
 * together, while y is scaled per line to the Y axis of the line's side. A touch picks the nearest
 * drawn point, and notifyDataChanged runs an animation that reveals the lines from left to right.
 */
package com.dortatec.hichart.view;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.dortatec.hichart.a.DataPoint;
import com.dortatec.hichart.a.Line;
import com.dortatec.hichart.a.LineStyle;
import com.dortatec.hichart.axis.YAxisGravity;
import com.dortatec.hichart.axis.YAxis;
import com.dortatec.hichart.axis.YAxisRender;
import com.dortatec.hichart.axis.a.XAxis;
import com.dortatec.hichart.axis.a.XAxisRender;
import com.dortatec.hichart.d.HighlightLineRender;
import com.dortatec.hichart.f.OverlayRender;
import com.dortatec.hichart.data.Point;
import com.dortatec.hichart.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart: draws its lines on their Y axes over the X axis labels, and on touch selects the
 * point nearest in x, marks it and tells the listener.
 */
public class LineChartView extends View {

    /**
     * The same list is handed out by getLineData, so callers change it in place; each x mapping
     * scans every line in it.
     */
    private final List<Line> lines = new ArrayList<>();
    /**
     * Duplicates are refused, but two axes of one side can still be added; getYAxis then returns
     * only the earlier one.
     */
    private final List<YAxis> yAxes = new ArrayList<>();
    private final List<YAxisRender> yAxisRenders = new ArrayList<>();
    private XAxis xAxis;
    private XAxisRender xAxisRender;
    private HighlightLineRender highlightRender;
    private OverlayRender overlayRender;
    private OnChartValueSelectedListener listener;

    /**
     * Pixel insets of the plot area, cut to whole pixels when the rectangles are laid out.
     */
    private float paddingLeft;
    private float paddingTop;
    private float paddingRight;
    private float paddingBottom;
    private final Rect viewRect = new Rect();
    private final Rect plotRect = new Rect();

    private boolean animated;
    private long animatorTime = 1000;
    private long animatorStartDelay;
    private TimeInterpolator interpolator;
    private ValueAnimator animator;
    /**
     * Fraction of the plot width revealed, from 0 to 1; it stays 1 when no animation runs.
     */
    private float progress = 1f;
    private boolean interceptWhenHorizontalScroll;
    /**
     * Where the current touch went down, kept to tell a horizontal drag from a vertical one.
     */
    private float downX;
    private float downY;

    /**
     * Indices into lines and into that line, -1 for none; they can go stale when the data shrinks,
     * which selectedPoint guards against.
     */
    private int selectedLine = -1;
    private int selectedPoint = -1;

    /**
     * Both paints and the path are reused for every line and dot, so their colour, width and
     * contents are set again before each use.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStyle(Paint.Style.FILL);
    }

    // ---- set-up

    public void setChartPadding(float left, float top, float right, float bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        invalidate();
    }

    public void applyChartPadding(float left, float top, float right, float bottom) {
        setChartPadding(left, top, right, bottom);
    }

    public boolean isAnimated() {
        return animated;
    }

    /**
     * Whether {@link #notifyDataChanged()} draws the lines in from left to right.
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public long getAnimatorTime() {
        return animatorTime;
    }

    public void setAnimatorTime(long animatorTime) {
        this.animatorTime = animatorTime;
    }

    public long getAnimatorStartDelay() {
        return animatorStartDelay;
    }

    public void setAnimatorStartDelay(long animatorStartDelay) {
        this.animatorStartDelay = animatorStartDelay;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Whether a horizontal drag keeps the parent from taking the touch over.
     */
    public void setInterceptEventWhenHorizontalScroll(boolean intercept) {
        interceptWhenHorizontalScroll = intercept;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setOverlayRender(OverlayRender render) {
        overlayRender = render;
        render.attach(this);
    }

    public void setHighlightRender(HighlightLineRender render) {
        highlightRender = render;
        render.attach(this);
    }

    public void setXAxis(XAxis axis) {
        // Takes effect on the next redraw, as it does not invalidate.
        xAxis = axis;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setXAxisRender(XAxisRender render) {
        xAxisRender = render;
        render.attach(this);
    }

    /**
     * Adds a Y axis (once).
     */
    public void addYAxis(YAxis axis) {
        if (!yAxes.contains(axis)) {
            yAxes.add(axis);
        }
        // Attached again even when already in the list, so the axis points at this chart either
        // way.
        axis.attach(this);
    }

    /**
     * Adds a Y axis render (once).
     */
    public void addYAxisRender(YAxisRender render) {
        if (!yAxisRenders.contains(render)) {
            yAxisRenders.add(render);
        }
        render.attach(this);
    }

    /**
     * The Y axis of a side, or null.
     */
    public YAxis getYAxis(YAxisGravity gravity) {
        for (YAxis axis : yAxes) {
            if (axis.getGravity() == gravity) {
                return axis;
            }
        }
        return null;
    }

    /**
     * The first Y axis render, or null.
     */
    public YAxisRender getYAxisRender() {
        return yAxisRenders.isEmpty() ? null : yAxisRenders.get(0);
    }

    /**
     * The lines; change them, then call {@link #notifyDataChanged()}.
     */
    public List<Line> getLineData() {
        return lines;
    }

    /**
     * The plot area: the view less the chart padding and the X axis label band.
     */
    public Rect getPlotArea() {
        // Recomputed on every call from the current size and padding; the same Rect object is
        // returned each time and is overwritten by later layouts.
        layoutAreas();
        return plotRect;
    }

    // ---- selection

    /**
     * Selects a point (-1 for none) without telling the listener.
     */
    public void setSelection(int lineIndex, int pointIndex) {
        // No range check here: out-of-range indices simply read as no selection.
        selectedLine = lineIndex;
        selectedPoint = pointIndex;
        invalidate();
    }

    /**
     * Where the selected point is drawn, or null.
     */
    public Point getHighlight() {
        DataPoint point = selectedPoint();
        if (point == null) {
            return null;
        }
        // The rectangle must be current before the point is mapped to pixels; a new Point is
        // returned on each call.
        layoutAreas();
        Line line = lines.get(selectedLine);
        return new Point(xToPixel(point.x), yToPixel(line, point.y));
    }

    private DataPoint selectedPoint() {
        // Checks both indices against the current data, so a selection left over from larger data
        // yields null rather than an exception.
        if (selectedLine < 0 || selectedLine >= lines.size()) {
            return null;
        }
        Line line = lines.get(selectedLine);
        return selectedPoint >= 0 && selectedPoint < line.size() ? line.get(selectedPoint) : null;
    }

    /**
     * Redraws after a change of the data: starts the animation when it is on.
     */
    public void notifyDataChanged() {
        if (animator != null) {
            // A running animation is stopped first so two animators never write progress at once.
            animator.cancel();
            animator = null;
        }
        if (animated) {
            // Starting at 0 clips the lines to the plot's left edge until the first animation
            // frame arrives.
            progress = 0f;
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(animatorTime);
            animator.setStartDelay(animatorStartDelay);
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            animator.addUpdateListener(animation -> {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = 1f;
        }
        // Redraws at once in both cases, since the animator's first update can come after the
        // start delay.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                select(event.getX(), event.getY());
                // Consuming ACTION_DOWN is what makes the view receive the following MOVE and UP
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The drag counts as horizontal when it has moved further in x than in y since the
                // down event: down at (100, 200) and move to (140, 210) gives 40 > 10, so the
                // parent is asked to stop intercepting.
                if (interceptWhenHorizontalScroll
                        && Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                select(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                select(event.getX(), event.getY());
                return true;
            // Other actions, such as a cancel, go to the default handling and leave the selection
            // as it is.
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Selects the drawn point nearest to x (then to y), and tells the listener when the
     * selection changed.
     */
    private void select(float x, float y) {
        layoutAreas();
        int bestLine = -1;
        int bestPoint = -1;
        // Distances are in pixels. The x distance decides first and the y distance only breaks
        // ties, so at one x the point of a line closest vertically wins. Strict comparisons keep
        // the earlier line and point on a full tie.
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            for (int j = 0; j < line.size(); j++) {
                DataPoint point = line.get(j);
                // Placeholder points are never selectable.
                if (point.placeholder) {
                    continue;
                }
                float dx = Math.abs(xToPixel(point.x) - x);
                float dy = Math.abs(yToPixel(line, point.y) - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestLine = i;
                    bestPoint = j;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        // No lines, or only placeholders: any selection is cleared and onNothingSelected is called
        // on every such touch event.
        if (bestLine < 0) {
            if (selectedLine >= 0) {
                setSelection(-1, -1);
            }
            if (listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        // The listener hears only of changes, so dragging while the same point stays nearest does
        // not repeat the callback.
        if (bestLine != selectedLine || bestPoint != selectedPoint) {
            setSelection(bestLine, bestPoint);
            if (listener != null) {
                listener.onValueSelected(this, bestLine, bestPoint, lines.get(bestLine).get(bestPoint));
            }
        }
    }

    // ---- geometry

    private void layoutAreas() {
        viewRect.set(0, 0, getWidth(), getHeight());
        float band = xAxisRender == null ? 0f : xAxisRender.getBandHeight();
        // Example: a 400×300 view with padding 40, 10, 10, 10 and a 30 px band gives a plot of
        // (40, 10, 390, 260) and an X label band of (40, 260, 390, 290).
        plotRect.set((int) paddingLeft, (int) paddingTop, (int) (getWidth() - paddingRight),
                (int) (getHeight() - paddingBottom - band));
        if (xAxisRender != null) {
            xAxisRender.getArea().set(plotRect.left, plotRect.bottom, plotRect.right, plotRect.bottom + (int) band);
        }
        for (YAxisRender render : yAxisRenders) {
            // Y axis parts get the plot area itself and place their labels outside it through
            // their text alignment.
            render.getArea().set(plotRect);
        }
        if (highlightRender != null) {
            highlightRender.getArea().set(plotRect);
        }
        if (overlayRender != null) {
            overlayRender.getArea().set(viewRect);
        }
    }

    private float minX() {
        float min = Float.MAX_VALUE;
        for (Line line : lines) {
            for (DataPoint point : line) {
                min = Math.min(min, point.x);
            }
        }
        // With no points at all, 0 is returned instead of the sentinel.
        return min == Float.MAX_VALUE ? 0f : min;
    }

    private float maxX() {
        float max = -Float.MAX_VALUE;
        for (Line line : lines) {
            for (DataPoint point : line) {
                max = Math.max(max, point.x);
            }
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    /**
     * Each call rescans every point of every line for the x range.
     */
    private float xToPixel(float x) {
        float min = minX();
        float max = maxX();
        // When all points share one x, or there are none, each point lands at the plot's
        // horizontal centre.
        if (max <= min) {
            return plotRect.centerX();
        }
        // Example: x range 0..10 over a plot with left 40 and width 350 puts x = 5 at 40 + 0.5 ×
        // 350 = 215.
        return plotRect.left + (x - min) / (max - min) * plotRect.width();
    }

    /**
     * Scales y to the Y axis of the line's side; without one, to 0 .. the line's highest point.
     */
    private float yToPixel(Line line, float y) {
        float bottom = 0f;
        float top;
        YAxis axis = getYAxis(line.getGravity());
        if (axis != null) {
            bottom = axis.getBottom();
            top = axis.getTop();
        } else {
            top = 0f;
            for (DataPoint point : line) {
                top = Math.max(top, point.y);
            }
        }
        // An empty or inverted range puts every point on the bottom edge rather than dividing by
        // zero or less.
        if (top <= bottom) {
            return plotRect.bottom;
        }
        // Example: range 0..100 over a plot with bottom 260 and height 250 puts y = 25 at 260 −
        // 0.25 × 250 = 197.5. Values outside the range land outside the plot.
        return plotRect.bottom - (y - bottom) / (top - bottom) * plotRect.height();
    }

    // ---- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutAreas();
        // Axes and X labels are drawn first so that the lines sit above them.
        for (YAxisRender render : yAxisRenders) {
            render.draw(canvas);
        }
        if (xAxisRender != null) {
            xAxisRender.draw(canvas);
        }
        canvas.save();
        // The clip spans the full height and one extra pixel in width: with progress 0.5, left 40
        // and width 350, everything right of 216 is hidden.
        canvas.clipRect(0, 0, plotRect.left + progress * plotRect.width() + 1, getHeight());
        for (Line line : lines) {
            drawLine(canvas, line);
        }
        // The clip is restored before the highlight, so the marker line and the selected dot are
        // never hidden by the animation.
        canvas.restore();
        if (highlightRender != null) {
            highlightRender.draw(canvas);
        }
        Point highlight = getHighlight();
        if (highlight != null) {
            // The selected dot is drawn with its line's style even when that style hides the other
            // points, and it sits over the highlight line.
            drawDot(canvas, lines.get(selectedLine).getStyle(), highlight.x, highlight.y);
        }
        if (overlayRender != null) {
            overlayRender.draw(canvas);
        }
    }

    private void drawLine(Canvas canvas, Line line) {
        LineStyle style = line.getStyle();
        linePaint.setColor(style.getColor());
        linePaint.setStrokeWidth(style.getLineWidth());
        // The shared path still holds the previous line, so it must be reset first.
        path.reset();
        float lastX = 0f;
        float lastY = 0f;
        boolean first = true;
        for (DataPoint point : line) {
            // Skipped placeholders do not break the path: it joins the drawn points on either side
            // of them.
            if (point.placeholder) {
                continue;
            }
            float x = xToPixel(point.x);
            float y = yToPixel(line, point.y);
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else if (line.getType() == Line.CURVE) {
                // Both control points sit at the horizontal midpoint, one at each end's height, so
                // the curve leaves and enters each point level. From (40, 200) to (100, 100) the
                // controls are (70, 200) and (70, 100).
                float midX = (lastX + x) / 2;
                path.cubicTo(midX, lastY, midX, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            lastX = x;
            lastY = y;
        }
        canvas.drawPath(path, linePaint);
        // Dots come after the path so they cover its joints.
        if (style.isShowPoints()) {
            for (DataPoint point : line) {
                if (!point.placeholder) {
                    drawDot(canvas, style, xToPixel(point.x), yToPixel(line, point.y));
                }
            }
        }
    }

    private void drawDot(Canvas canvas, LineStyle style, float x, float y) {
        pointPaint.setColor(style.getPointColor());
        canvas.drawCircle(x, y, style.getPointRadius(), pointPaint);
        // The white disc is painted over the coloured one; a hole radius as large as the point
        // radius or larger leaves no colour showing.
        if (style.getHoleRadius() > 0) {
            pointPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, style.getHoleRadius(), pointPaint);
        }
    }
}
