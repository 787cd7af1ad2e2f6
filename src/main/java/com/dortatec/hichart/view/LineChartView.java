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

import com.dortatec.hichart.a.b;
import com.dortatec.hichart.a.c;
import com.dortatec.hichart.a.d;
import com.dortatec.hichart.axis.YAxisGravity;
import com.dortatec.hichart.axis.f;
import com.dortatec.hichart.axis.g;
import com.dortatec.hichart.axis.a.a_2;
import com.dortatec.hichart.data.Point;
import com.dortatec.hichart.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart: draws its lines on their Y axes over the X axis labels, and on touch selects the
 * point nearest in x, marks it and tells the listener.
 */
public class LineChartView extends View {

    private final List<c> lines = new ArrayList<>();
    private final List<f> yAxes = new ArrayList<>();
    private final List<g> yAxisRenders = new ArrayList<>();
    private a_2 xAxis;
    private com.dortatec.hichart.axis.a.b xAxisRender;
    private com.dortatec.hichart.d.b highlightRender;
    private com.dortatec.hichart.f.a_2 overlayRender;
    private OnChartValueSelectedListener listener;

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
    private float progress = 1f;
    private boolean interceptWhenHorizontalScroll;
    private float downX;
    private float downY;

    private int selectedLine = -1;
    private int selectedPoint = -1;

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

    public void a(float left, float top, float right, float bottom) {
        setChartPadding(left, top, right, bottom);
    }

    public boolean isAnimated() {
        return animated;
    }

    /**
     * Whether {@link #a()} draws the lines in from left to right.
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

    public void setOverlayRender(com.dortatec.hichart.f.a_2 render) {
        overlayRender = render;
        render.attach(this);
    }

    public void setHighlightRender(com.dortatec.hichart.d.b render) {
        highlightRender = render;
        render.attach(this);
    }

    public void setXAxis(a_2 axis) {
        xAxis = axis;
    }

    public a_2 getXAxis() {
        return xAxis;
    }

    public void setXAxisRender(com.dortatec.hichart.axis.a.b render) {
        xAxisRender = render;
        render.attach(this);
    }

    /**
     * Adds a Y axis (once).
     */
    public void a(f axis) {
        if (!yAxes.contains(axis)) {
            yAxes.add(axis);
        }
        axis.attach(this);
    }

    /**
     * Adds a Y axis render (once).
     */
    public void a(g render) {
        if (!yAxisRenders.contains(render)) {
            yAxisRenders.add(render);
        }
        render.attach(this);
    }

    /**
     * The Y axis of a side, or null.
     */
    public f getYAxis(YAxisGravity gravity) {
        for (f axis : yAxes) {
            if (axis.h() == gravity) {
                return axis;
            }
        }
        return null;
    }

    /**
     * The first Y axis render, or null.
     */
    public g getYAxisRender() {
        return yAxisRenders.isEmpty() ? null : yAxisRenders.get(0);
    }

    /**
     * The lines; change them, then call {@link #a()}.
     */
    public List<c> getLineData() {
        return lines;
    }

    /**
     * The plot area: the view less the chart padding and the X axis label band.
     */
    public Rect j() {
        layoutAreas();
        return plotRect;
    }

    // ---- selection

    /**
     * Selects a point (-1 for none) without telling the listener.
     */
    public void a(int lineIndex, int pointIndex) {
        selectedLine = lineIndex;
        selectedPoint = pointIndex;
        invalidate();
    }

    /**
     * Where the selected point is drawn, or null.
     */
    public Point getHighlight() {
        b point = selectedPoint();
        if (point == null) {
            return null;
        }
        layoutAreas();
        c line = lines.get(selectedLine);
        return new Point(xToPixel(point.a), yToPixel(line, point.b));
    }

    private b selectedPoint() {
        if (selectedLine < 0 || selectedLine >= lines.size()) {
            return null;
        }
        c line = lines.get(selectedLine);
        return selectedPoint >= 0 && selectedPoint < line.size() ? line.get(selectedPoint) : null;
    }

    /**
     * Redraws after a change of the data: starts the animation when it is on.
     */
    public void a() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (animated) {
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
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                select(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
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
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int i = 0; i < lines.size(); i++) {
            c line = lines.get(i);
            for (int j = 0; j < line.size(); j++) {
                b point = line.get(j);
                if (point.placeholder) {
                    continue;
                }
                float dx = Math.abs(xToPixel(point.a) - x);
                float dy = Math.abs(yToPixel(line, point.b) - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestLine = i;
                    bestPoint = j;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        if (bestLine < 0) {
            if (selectedLine >= 0) {
                a(-1, -1);
            }
            if (listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        if (bestLine != selectedLine || bestPoint != selectedPoint) {
            a(bestLine, bestPoint);
            if (listener != null) {
                listener.onValueSelected(this, bestLine, bestPoint, lines.get(bestLine).get(bestPoint));
            }
        }
    }

    // ---- geometry

    private void layoutAreas() {
        viewRect.set(0, 0, getWidth(), getHeight());
        float band = xAxisRender == null ? 0f : xAxisRender.e();
        plotRect.set((int) paddingLeft, (int) paddingTop, (int) (getWidth() - paddingRight),
                (int) (getHeight() - paddingBottom - band));
        if (xAxisRender != null) {
            xAxisRender.j().set(plotRect.left, plotRect.bottom, plotRect.right, plotRect.bottom + (int) band);
        }
        for (g render : yAxisRenders) {
            render.j().set(plotRect);
        }
        if (highlightRender != null) {
            highlightRender.j().set(plotRect);
        }
        if (overlayRender != null) {
            overlayRender.j().set(viewRect);
        }
    }

    private float minX() {
        float min = Float.MAX_VALUE;
        for (c line : lines) {
            for (b point : line) {
                min = Math.min(min, point.a);
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    private float maxX() {
        float max = -Float.MAX_VALUE;
        for (c line : lines) {
            for (b point : line) {
                max = Math.max(max, point.a);
            }
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    private float xToPixel(float x) {
        float min = minX();
        float max = maxX();
        if (max <= min) {
            return plotRect.centerX();
        }
        return plotRect.left + (x - min) / (max - min) * plotRect.width();
    }

    /**
     * Scales y to the Y axis of the line's side; without one, to 0 .. the line's highest point.
     */
    private float yToPixel(c line, float y) {
        float bottom = 0f;
        float top;
        f axis = getYAxis(line.d());
        if (axis != null) {
            bottom = axis.getBottom();
            top = axis.getTop();
        } else {
            top = 0f;
            for (b point : line) {
                top = Math.max(top, point.b);
            }
        }
        if (top <= bottom) {
            return plotRect.bottom;
        }
        return plotRect.bottom - (y - bottom) / (top - bottom) * plotRect.height();
    }

    // ---- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layoutAreas();
        for (g render : yAxisRenders) {
            render.a(canvas);
        }
        if (xAxisRender != null) {
            xAxisRender.a(canvas);
        }
        canvas.save();
        canvas.clipRect(0, 0, plotRect.left + progress * plotRect.width() + 1, getHeight());
        for (c line : lines) {
            drawLine(canvas, line);
        }
        canvas.restore();
        if (highlightRender != null) {
            highlightRender.a(canvas);
        }
        Point highlight = getHighlight();
        if (highlight != null) {
            drawDot(canvas, lines.get(selectedLine).getStyle(), highlight.a, highlight.b);
        }
        if (overlayRender != null) {
            overlayRender.a(canvas);
        }
    }

    private void drawLine(Canvas canvas, c line) {
        d style = line.getStyle();
        linePaint.setColor(style.b());
        linePaint.setStrokeWidth(style.getLineWidth());
        path.reset();
        float lastX = 0f;
        float lastY = 0f;
        boolean first = true;
        for (b point : line) {
            if (point.placeholder) {
                continue;
            }
            float x = xToPixel(point.a);
            float y = yToPixel(line, point.b);
            if (first) {
                path.moveTo(x, y);
                first = false;
            } else if (line.getType() == c.CURVE) {
                float midX = (lastX + x) / 2;
                path.cubicTo(midX, lastY, midX, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            lastX = x;
            lastY = y;
        }
        canvas.drawPath(path, linePaint);
        if (style.isShowPoints()) {
            for (b point : line) {
                if (!point.placeholder) {
                    drawDot(canvas, style, xToPixel(point.a), yToPixel(line, point.b));
                }
            }
        }
    }

    private void drawDot(Canvas canvas, d style, float x, float y) {
        pointPaint.setColor(style.getPointColor());
        canvas.drawCircle(x, y, style.getPointRadius(), pointPaint);
        if (style.getHoleRadius() > 0) {
            pointPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, style.getHoleRadius(), pointPaint);
        }
    }
}
