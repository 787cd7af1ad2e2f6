/*
 * A circular progress indicator that draws a faint track circle, then either a progress arc, a
 * tick once progress reaches 100, or a cross after showError. setValue sets percent directly or
 * animates it, and onDraw picks the mode; error mode takes precedence, and drawContent lets a
 * subclass suppress the arc and tick. The tick and cross are paths measured with PathMeasure and
 * revealed by drawing segments whose bounds ValueAnimators update, invalidating on each frame.
 * onMeasure must run before any drawing, since it sets the centre, the radius and the arc bounds.
 */
package com.dortatec.business.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.dortatec.business.R;

/**
 * <br>进度小于 100 时，绘制进度圆弧
 * <br>进度等于 100 时，绘制成功标识
 */
public class RateView extends View {

    private final Paint trackPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private final Paint hookPaint = new Paint();
    @ColorInt
    private int shadowColor;
    @ColorInt
    private int trackColor;
    @ColorInt
    private int progressColor;
    private boolean animated;
    /**
     * onDraw reads percent, while currentPercent is the last requested target and the start point
     * of the next animation.
     */
    protected float percent = 0;
    private float currentPercent = 0;
    /**
     * <br>绘制中心点x轴
     */
    private int center;
    /**
     * <br>圆的半径
     */
    private int radius;
    private RectF circleBounds;
    private Path measurePath;
    /**
     * <br>当前是否为错误模式
     */
    protected boolean inErrorMode;
    private Path crossPath;
    private PathMeasure crossMeasure;
    private float secondCrossLength;
    private SuccessStatus status;
    private float hookProgress;
    private float hookLength;
    private PathMeasure pathMeasure;
    private float secondCrossProgress;
    private float firstCrossProgress;
    private float hookOffset;
    private Path hookPath;
    private float firstCrossLength;
    private ValueAnimator animator;

    public RateView(Context context) {
        this(context, null);
    }

    public RateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RateView);
        // Indices 0 to 3 hold the animated flag and the track, progress and shadow colours;
        // missing entries fall back to the parsed defaults.
        shadowColor = array.getColor(3, Color.parseColor("#b1ffda"));
        trackColor = array.getColor(1, Color.parseColor("#88ffffff"));
        progressColor = array.getColor(2, Color.parseColor("#ffffff"));
        animated = array.getBoolean(0, false);
        array.recycle();
        initPaints();
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 2.75 is 8.25,
        // plus 0.5 gives 8.
        return (int) (dp * density + 0.5f);
    }

    public void initPaints() {
        trackPaint.setColor(trackColor);
        trackPaint.setAlpha(80);
        trackPaint.setStrokeWidth(dpToPx(getContext(), 3));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);

        // This fixed 8 px width overrides the 3 dp width set just above.
        trackPaint.setStrokeWidth(8f);

        if (Build.VERSION.SDK_INT >= 11) {
            // Hardware rendering before API 28 draws shadow layers only on text, so the view uses
            // a software layer for the glowing strokes. The paint argument only controls how that
            // layer is composited.
            setLayerType(View.LAYER_TYPE_SOFTWARE, progressPaint);
        }

        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(progressColor);
        progressPaint.setAlpha(255);
        progressPaint.setStrokeWidth(8f);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setShadowLayer(12.f, 0.f, 0, shadowColor);
        progressPaint.setAntiAlias(true);

        if (Build.VERSION.SDK_INT >= 11) {
            // This second call replaces the layer paint with hookPaint; the layer type stays the
            // same.
            setLayerType(View.LAYER_TYPE_SOFTWARE, hookPaint);
        }
        hookPaint.setColor(progressColor);
        hookPaint.setAlpha(255);

        hookPaint.setStyle(Paint.Style.STROKE);
        hookPaint.setStrokeCap(Paint.Cap.ROUND);
        hookPaint.setStrokeJoin(Paint.Join.ROUND);
        hookPaint.setStrokeWidth(16f);
        hookPaint.setAntiAlias(true);
        hookPaint.setShadowLayer(12.f, 0.f, 0, shadowColor);

        // measurePath and pathMeasure are shared by the tick and the first cross line, and
        // hookPath is the scratch destination for every segment that is drawn.
        measurePath = new Path();
        hookPath = new Path();
        pathMeasure = new PathMeasure();
    }

    private void animatePercent(float percent) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // The new animation starts from currentPercent, the previous target, not from the value on
        // screen. For example, a request for 50 halfway through a 0-to-80 animation runs from 80
        // to 50.
        animator = ValueAnimator.ofFloat(currentPercent, percent).setDuration(700);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RateView.this.percent = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        currentPercent = percent;
        animator.start();
    }

    private void drawCross(Canvas canvas) {

        Path dst = hookPath;
        dst.reset();
        dst.lineTo(0, 0);

        // Each cross line is drawn from 20% of its length up to its animated fraction. With radius
        // 80, a line is 160 long, so at progress 0.8 the segment spans 32 to 128 and both ends
        // stay trimmed. The overshoot interpolator can briefly push the progress past 0.8.
        float stop = firstCrossLength * firstCrossProgress;
        pathMeasure.getSegment(firstCrossLength * 0.2f, stop, dst, true);
        canvas.drawPath(dst, hookPaint);

        dst.reset();
        dst.lineTo(0, 0);

        stop = secondCrossLength * secondCrossProgress;
        crossMeasure.getSegment(secondCrossLength * 0.2f, stop, dst, true);
        canvas.drawPath(dst, hookPaint);
    }

    private void prepareHook() {
        measurePath.reset();

        // The tick is centred on the measured width and height, while the circle uses the width
        // for both coordinates; the two coincide in a square view.
        int centerX = getMeasuredWidth() / 2;
        int centerY = getMeasuredHeight() / 2;

        // The tick's ends lie on the circle at 25 degrees above horizontal, and its corner lies
        // along a side of 2·cos53°·halfWidth that slopes down at 53 degrees. With radius 100, the
        // path runs from (cx−90.6, cy−42.3) down to (cx−25.0, cy+44.8) and up to (cx+90.6,
        // cy−42.3).
        double halfWidth = Math.cos(Math.toRadians(25)) * radius;
        double rise = Math.sin(Math.toRadians(25)) * radius;

        double hookSide = 2 * Math.cos(Math.toRadians(53)) * halfWidth;
        double offsetX = Math.cos(Math.toRadians(53)) * hookSide;
        double offsetY = Math.sin(Math.toRadians(53)) * hookSide;


        measurePath.moveTo((float) (centerX - halfWidth), (float) (centerY - rise));
        measurePath.lineTo((float) (centerX - halfWidth + offsetX), (float) (centerY - rise + offsetY));
        measurePath.lineTo((float) (centerX + halfWidth), (float) (centerY - rise));

        pathMeasure.setPath(measurePath, false);
        hookLength = pathMeasure.getLength();
    }

    private void drawSuccess(Canvas canvas) {
        // In PREPARE nothing is drawn: the tick path is built and the animation started. The
        // status moves to HOOK only in the hook animator's onAnimationStart.
        if (status == SuccessStatus.PREPARE) {
            prepareHook();

            AnimatorSet hookAnimator = getOkAnimator();
            hookAnimator.start();
        } else if (status == SuccessStatus.HOOK) {

            Path dst = hookPath;
            dst.reset();
            // The visible part runs from hookOffset to hookOffset + hookProgress of the tick's
            // length. When both animations end, that is 0.2 to 0.9, so the first fifth and the
            // last tenth of the stroke stay hidden.
            pathMeasure.getSegment(hookLength * hookOffset, hookLength * (hookOffset + hookProgress), dst, true);
            canvas.drawPath(dst, hookPaint);
        }
    }

    /**
     * <br>创建交叉的两条线
     */
    private void prepareCross() {
        // Both cross lines run between opposite corners of the square inscribed in the circle, so
        // each is 2 × radius long. The first goes from top-left to bottom-right and is measured by
        // the shared pathMeasure; the second is measured by its own crossMeasure.
        crossPath = new Path();
        crossMeasure = new PathMeasure();

        int centerX = (int) circleBounds.centerX();
        int centerY = (int) circleBounds.centerY();
        measurePath.reset();
        measurePath.moveTo((float) (centerX - Math.cos(Math.toRadians(45)) * radius),
                (float) (centerY - Math.sin(Math.toRadians(45)) * radius));
        measurePath.lineTo((float) (centerX + Math.cos(Math.toRadians(45)) * radius),
                (float) (centerY + Math.sin(Math.toRadians(45)) * radius));
        pathMeasure.setPath(measurePath, false);
        firstCrossLength = pathMeasure.getLength();

        measurePath.reset();
        measurePath.moveTo((float) (centerX + Math.cos(Math.toRadians(45)) * radius),
                (float) (centerY - Math.sin(Math.toRadians(45)) * radius));
        measurePath.lineTo((float) (centerX - Math.cos(Math.toRadians(45)) * radius),
                (float) (centerY + Math.sin(Math.toRadians(45)) * radius));
        crossMeasure.setPath(measurePath, false);
        secondCrossLength = crossMeasure.getLength();
    }

    private AnimatorSet getErrorAnimator() {

        AnimatorSet set = new AnimatorSet();

        // Both lines animate from 0.2 to 0.8 over 2 s with overshoot, and the first line starts
        // 100 ms after the second. Starting at 0.2 matches the segment start in drawCross, so each
        // line begins empty.
        ValueAnimator secondCrossAnimator = ValueAnimator.ofFloat(0.2f, 0.8f).setDuration(2000);
        secondCrossAnimator.setInterpolator(new OvershootInterpolator());
        secondCrossAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                secondCrossProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        ValueAnimator firstCrossAnimator = ValueAnimator.ofFloat(0.2f, 0.8f).setDuration(2000);
        firstCrossAnimator.setInterpolator(new OvershootInterpolator());
        firstCrossAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                firstCrossProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        set.play(secondCrossAnimator);
        set.play(firstCrossAnimator).after(100);
        return set;
    }

    private enum SuccessStatus {
        PREPARE,
        HOOK
    }

    /**
     * <br>成功打钩 Animator
     */
    private AnimatorSet getOkAnimator() {
        AnimatorSet set = new AnimatorSet();

        // The tick grows to 0.7 of its length over 800 ms, accelerating. From 200 ms in, the
        // offset rises to 0.35 and then settles to 0.2 over 2 s, which slides the visible stroke
        // along the path.
        ValueAnimator hookAnimator = ValueAnimator.ofFloat(0.0f, 0.7f).setDuration(800);
        hookAnimator.setInterpolator(new AccelerateInterpolator());
        hookAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                status = SuccessStatus.HOOK;
            }
        });
        hookAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                hookProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        ValueAnimator offsetAnimator = ValueAnimator.ofFloat(0.0f, 0.35f, 0.2f).setDuration(2000);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                hookOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        set.play(hookAnimator);
        set.play(offsetAnimator).after(200);

        return set;
    }

    protected boolean drawContent(Canvas canvas) {
        // Subclasses override this hook, which runs before the arc and tick; returning false skips
        // both for that frame. The track circle and the error cross are not affected.
        return true;
    }

    /**
     * <br>显示错误
     */
    public void showError() {
        inErrorMode = true;
        // The cross geometry uses circleBounds and radius, so this needs onMeasure to have run
        // first.
        prepareCross();
        getErrorAnimator().start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle is centred at (center, center), with both coordinates taken from the width.
        canvas.drawCircle(center, center, radius, trackPaint);

        if (inErrorMode) {
            drawCross(canvas);
        } else if (drawContent(canvas)) {
            if (percent < 100) {
                // The arc starts at the top (−90 degrees) and sweeps clockwise in proportion to
                // percent: 25 percent sweeps 90 degrees. At exactly 100 no arc is drawn, only the
                // tick.
                canvas.drawArc(circleBounds, -90, 360 * percent / 100, false, progressPaint);
            }

            if (percent == 100) {  // 完成绘制打钩
                drawSuccess(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        center = getMeasuredWidth() / 2;
        // The 20 px margin leaves room for the strokes and the shadow: a width of 200 gives center
        // 100, radius 80 and bounds from 20 to 180.
        radius = getMeasuredWidth() / 2 - 20;
        circleBounds = new RectF(center - radius, center - radius,
                center + radius, center + radius);
    }

    public void setValue(float percent) {
        // Values above 100 throw an exception. Exactly 100 sets the tick to PREPARE, and onDraw
        // builds and animates the tick when it first draws percent at 100.
        if (percent > 100) {
            throw new IllegalArgumentException("percent must less than 100!");
        }

        if (percent == 100) {
            status = SuccessStatus.PREPARE;
        }

        // With animation, the arc moves over 700 ms and reaches 100 only at the end. Without it,
        // percent changes at once and a single redraw follows.
        if (animated) {
            animatePercent(percent);
        } else {
            this.percent = percent;
            invalidate();
        }
    }
}
