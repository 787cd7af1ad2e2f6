// Stand-in for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipe, not on Maven Central): a
// layout whose last child (the surface) slides sideways to uncover a bottom view at its left or
// right edge. It opens and closes by drag, or by open() / close().
package com.daimajia.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /**
     * Only two edges here; the library's DragEdge also has Top and Bottom.
     */
    public enum DragEdge {
        Left, Right
    }

    public enum Status {
        Middle, Open, Close
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private DragEdge dragEdge = DragEdge.Right;
    private View bottomView;
    /** Horizontal offset of the surface: 0 closed, -width of the bottom view open at the right. */
    private int offset;
    private ValueAnimator animator;
    private boolean swipeEnabled = true;

    private float downX;
    private float downY;
    private int downOffset;
    private boolean dragging;
    private boolean started;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Sets the bottom view that the surface uncovers when dragged away from that edge. */
    public void addDrag(DragEdge edge, View child) {
        // Holds one bottom view and one edge, so each call replaces the previous one. The library
        // keeps a bottom view for each edge.
        dragEdge = edge;
        bottomView = child;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        swipeListeners.remove(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public DragEdge getDragEdge() {
        return dragEdge;
    }

    /** The last child. */
    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** The view set by addDrag, else the first child under the surface. */
    public View getCurrentBottomView() {
        if (bottomView != null) {
            return bottomView;
        }
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int openOffset() {
        View bottom = getCurrentBottomView();
        int width = bottom == null ? 0 : bottom.getMeasuredWidth();
        return dragEdge == DragEdge.Right ? -width : width;
    }

    public Status getOpenStatus() {
        if (offset == 0) {
            return Status.Close;
        }
        if (offset == openOffset()) {
            return Status.Open;
        }
        return Status.Middle;
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        moveTo(openOffset(), smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveTo(0, smooth);
    }

    public void toggle() {
        if (getOpenStatus() == Status.Open) {
            close();
        } else {
            open();
        }
    }

    private void moveTo(final int target, boolean smooth) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (target == offset) {
            return;
        }
        announceStart(target);
        if (!smooth) {
            setOffset(target);
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        // The slide is a plain 200 ms ValueAnimator. The library settles the surface through its
        // ViewDragHelper instead.
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void announceStart(int target) {
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            if (target == 0) {
                listener.onStartClose(this);
            } else {
                listener.onStartOpen(this);
            }
        }
    }

    private void setOffset(int newOffset) {
        Status before = getOpenStatus();
        offset = newOffset;
        View surface = getSurfaceView();
        if (surface != null) {
            // This stub moves the surface by translation, so the surface's getLeft() never
            // changes. The library drags the surface through layout, so there getLeft() follows
            // the drag.
            surface.setTranslationX(offset);
        }
        Status after = getOpenStatus();
        for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
            listener.onUpdate(this, offset, 0);
            if (after != before && after == Status.Open) {
                listener.onOpen(this);
            } else if (after != before && after == Status.Close) {
                listener.onClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomChild = getCurrentBottomView();
        if (bottomChild != null) {
            // The bottom view lies under the surface, against the edge it is uncovered from.
            int width = bottomChild.getMeasuredWidth();
            int childTop = bottomChild.getTop();
            int childBottom = bottomChild.getBottom();
            if (dragEdge == DragEdge.Right) {
                bottomChild.layout(getWidth() - getPaddingRight() - width, childTop,
                        getWidth() - getPaddingRight(), childBottom);
            } else {
                bottomChild.layout(getPaddingLeft(), childTop, getPaddingLeft() + width, childBottom);
            }
        }
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getCurrentBottomView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                started = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getCurrentBottomView() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                started = false;
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    // A drag, not a tap: the pressed state and a pending click are dropped.
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (!dragging) {
                    return super.onTouchEvent(ev);
                }
                int open = openOffset();
                int target = downOffset + (int) dx;
                if (!started && target != downOffset) {
                    started = true;
                    announceStart(downOffset == 0 ? open : 0);
                }
                setOffset(Math.max(Math.min(0, open), Math.min(Math.max(0, open), target)));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return super.onTouchEvent(ev);
                }
                dragging = false;
                for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                    // The velocities are always 0 here. The library passes the actual release
                    // speed of the drag.
                    listener.onHandRelease(this, 0, 0);
                }
                // Past half way it opens, else it closes.
                if (Math.abs(offset) * 2 > Math.abs(openOffset())) {
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
