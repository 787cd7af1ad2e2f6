/*
 * Draws a looping wheel from one integer, scrollOffset: the item at offset divided by the row
 * height, wrapped into the list, sits in the middle, and the rows above and below follow from it.
 * Drags change the offset directly. On release a fast gesture flings through the OverScroller and
 * a slow one snaps. computeScroll copies the scroller's position into the offset each frame. When
 * a fling ends it snaps to the nearest row. When a snap ends, snap finds the offset aligned and
 * calls onLoop with the selected index. moveTo, used by the setters, jumps without reporting.
 */
package com.dortatec.business.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items that scrolls round without end: dragging or flinging moves it, and it
 * always comes to rest with one item in the middle, which the loop listener is told.
 */
public class LoopView extends View {

    /**
     * The measured height holds this many rows. onDraw draws one more on each side, with half = 7
     * / 2 + 1 = 4, giving nine rows, so rows that are partly scrolled in at the edges are filled.
     */
    private static final int VISIBLE_ITEMS = 7;
    /** An item's row is this many times the text height. */
    private static final float LINE_SPACING = 2.0f;
    /**
     * Milliseconds that a snap's startScroll takes.
     */
    private static final int SNAP_DURATION = 200;

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    private List<String> dataList = new ArrayList<>();
    private OnLoopListener loopListener;
    /**
     * Pixel height of the larger centre text, rounded up; rows are LINE_SPACING times this.
     */
    private int maxTextHeight;
    /** Item i is in the middle when the offset is i times the item height. */
    private int scrollOffset;
    private float lastY;
    /** True while a fling or a snap runs; when it ends the wheel snaps or reports. */
    private boolean settling;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // scaledDensity follows the user's font size, so 15 and 17 act as sp.
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        outerPaint.setTextSize(15 * scaled);
        outerPaint.setColor(0xffafafaf);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(17 * scaled);
        centerPaint.setColor(0xff313131);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xffd4d4d4);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full text height of the larger centre
        // paint.
        maxTextHeight = (int) Math.ceil(fm.descent - fm.ascent);

        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setLoopListener(OnLoopListener listener) {
        loopListener = listener;
    }

    public List<String> getDataList() {
        return dataList;
    }

    /** Keeps the position in the middle, wrapped into the new list. */
    public void setDataList(List<String> list) {
        int position = getSelectedIndex();
        // The given list itself is stored. With the old index 3 and a new list of 2 items, moveTo
        // wraps 3 to 1, so item 1 is centred.
        dataList = list == null ? new ArrayList<String>() : list;
        moveTo(position);
        requestLayout();
    }

    /** Puts the item at position in the middle without telling the listener. */
    public void setInitPosition(int position) {
        moveTo(position);
    }

    public int getMaxTextHeight() {
        return maxTextHeight;
    }

    /** Wheels side by side share one height, so their rows line up. */
    public void setMaxTextHeight(int maxTextHeight) {
        // The index is read before the height changes, since the offset is counted in old row
        // units; moveTo rebuilds it in new units.
        int position = getSelectedIndex();
        this.maxTextHeight = maxTextHeight;
        moveTo(position);
        requestLayout();
    }

    public int getSelectedIndex() {
        int size = dataList.size();
        if (size == 0) {
            return 0;
        }
        // With rows of 34 px, an offset of -50 gives -1.47, which rounds to -1; with 10 items that
        // wraps to 9.
        return wrap(Math.round((float) scrollOffset / itemHeight()), size);
    }

    private void moveTo(int position) {
        // Stops any fling or snap and clears settling, so no snap or onLoop follows the jump.
        scroller.forceFinished(true);
        settling = false;
        int size = dataList.size();
        scrollOffset = (size == 0 ? 0 : wrap(position, size)) * itemHeight();
        invalidate();
    }

    private int itemHeight() {
        // At least 1, so the divisions by it never divide by zero. For example, a text height of
        // 17 gives rows of 34.
        return Math.max(1, Math.round(maxTextHeight * LINE_SPACING));
    }

    /**
     * Java's % keeps the sign of index: wrap(-1, 5) gives -1 + 5 = 4, and wrap(7, 5) gives 2.
     */
    private static int wrap(int index, int size) {
        int r = index % size;
        return r < 0 ? r + size : r;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an exact or smaller parent limit win over seven rows plus padding.
        int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = dataList.size();
        if (size == 0) {
            return;
        }
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // floor rather than a cast, so negative offsets round down. An offset of -10 with 34 px
        // rows gives base -1 and fraction 24, which puts item 0 at 10 px below the centre.
        int base = (int) Math.floor((double) scrollOffset / itemHeight);
        int fraction = scrollOffset - base * itemHeight;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = dataList.get(wrap(base + i, size));
            float y = centerY + i * itemHeight - fraction;
            float distance = Math.abs(y - centerY);
            // Only the row within half a row of the middle uses the larger dark paint. Others fade
            // linearly, reaching full transparency at the top and bottom edges.
            Paint paint = distance < itemHeight / 2f ? centerPaint : outerPaint;
            if (paint == outerPaint) {
                float fade = 1f - Math.min(1f, distance / Math.max(1f, centerY));
                outerPaint.setAlpha((int) (255 * fade));
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the glyphs vertically on y.
            canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2f, paint);
        }
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel ignores touches, so nothing snaps or reports with no item to select.
        if (dataList.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                settling = false;
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down, a positive change in y, lowers the offset and brings earlier
                // items to the middle.
                scrollOffset -= Math.round(event.getY() - lastY);
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Pixels per second, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                if (Math.abs(velocity) > minFlingVelocity) {
                    // The velocity is negated because the offset grows as the finger moves up.
                    // Bounds of half the int range in each direction leave the fling effectively
                    // unbounded.
                    scroller.fling(0, scrollOffset, 0, (int) -velocity, 0, 0,
                            Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                    settling = true;
                    invalidate();
                } else {
                    snap();
                }
                recycleTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                snap();
                recycleTracker();
                break;
        }
        return true;
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** Moves to the nearest whole item, or reports the item when already there. */
    private void snap() {
        int itemHeight = itemHeight();
        // With rows of 34 and an offset of 50, 50 / 34 ≈ 1.47 rounds to 1, so the target is 34 and
        // the wheel scrolls -16 over 200 ms.
        int target = Math.round((float) scrollOffset / itemHeight) * itemHeight;
        if (target == scrollOffset) {
            if (loopListener != null) {
                loopListener.onLoop(getSelectedIndex());
            }
        } else {
            scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, SNAP_DURATION);
            settling = true;
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // On the first frame after the scroller stops, a pending fling or snap calls snap. That
        // either starts the final snap or reports the item.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            invalidate();
        } else if (settling) {
            settling = false;
            snap();
        }
    }
}
