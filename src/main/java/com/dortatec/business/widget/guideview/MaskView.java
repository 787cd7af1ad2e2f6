/*
 * Draws a translucent black layer over its whole area with a transparent hole cut out, and lays
 * out its children, the hint views, around that hole. setHole and setMaskAlpha change the drawing
 * state and ask for relayout or redraw. onLayout reads each child's LayoutParams to anchor it to a
 * side of the hole, applies dp offsets and keeps it on screen. dispatchDraw paints the mask in its
 * own layer before the children, so the hints stay visible on top.
 */
package com.dortatec.business.widget.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * The guide's dark layer over the whole window, with a clear hole over the highlighted view and
 * the hints laid out around that hole.
 */
public class MaskView extends ViewGroup {

    /** Hole shapes. */
    public static final int SHAPE_ROUND_RECT = 0;
    public static final int SHAPE_CIRCLE = 1;

    /**
     * The mask's own copy of the hole; setHole overwrites it in place.
     */
    private final RectF hole = new RectF();
    private final Paint maskPaint = new Paint();
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int shape = SHAPE_ROUND_RECT;
    private float cornerRadius;

    public MaskView(Context context) {
        super(context);
        setWillNotDraw(false);
        maskPaint.setColor(Color.argb(150, 0, 0, 0));
        // CLEAR erases whatever lies under the shape, which makes the hole transparent within the
        // offscreen layer.
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /** 0 is clear, 255 is black. */
    public void setMaskAlpha(int alpha) {
        maskPaint.setColor(Color.argb(alpha, 0, 0, 0));
        invalidate();
    }

    /** The hole, in this view's coordinates. */
    public void setHole(RectF rect, int shape, float cornerRadius) {
        // Hint positions depend on the hole, so both a relayout and a redraw are requested.
        hole.set(rect);
        this.shape = shape;
        this.cornerRadius = cornerRadius;
        requestLayout();
        invalidate();
    }

    /**
     * Returns the live rect, not a copy, so changing it moves the hole without a relayout.
     */
    public RectF getHole() {
        return hole;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // AT_MOST lets each hint take its own size, but no more than the mask.
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float density = getResources().getDisplayMetrics().density;
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The cast holds because checkLayoutParams makes addView convert other params through
            // generateLayoutParams. That keeps only width and height, so such a child falls back
            // to ANCHOR_BOTTOM with zero offsets.
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            float left;
            float top;
            switch (params.anchor) {
                case GuideComponent.ANCHOR_LEFT:
                    left = hole.left - w;
                    top = hole.centerY() - h / 2f;
                    break;
                case GuideComponent.ANCHOR_TOP:
                    left = hole.centerX() - w / 2f;
                    top = hole.top - h;
                    break;
                case GuideComponent.ANCHOR_RIGHT:
                    left = hole.right;
                    top = hole.centerY() - h / 2f;
                    break;
                case GuideComponent.ANCHOR_OVER:
                    left = hole.centerX() - w / 2f;
                    top = hole.centerY() - h / 2f;
                    break;
                case GuideComponent.ANCHOR_BOTTOM:
                default:
                    // Example: hole (100,200,300,260) and a 120 by 40 hint give left 140 and top
                    // 260; a yOffset of 8 at density 2 then moves top to 276.
                    left = hole.centerX() - w / 2f;
                    top = hole.bottom;
                    break;
            }
            left += params.xOffset * density;
            top += params.yOffset * density;
            // The hint stays on screen, paddingBottom above its bottom edge.
            float maxTop = height - h - params.paddingBottom * density;
            // min is applied before max, so a hint wider than the mask ends at 0. Likewise, a hint
            // that can't fit above paddingBottom is pinned to the top edge.
            left = Math.max(0, Math.min(left, width - w));
            top = Math.max(0, Math.min(top, maxTop));
            // Right and bottom come from the rounded left and top, so the child keeps exactly its
            // measured size.
            child.layout(Math.round(left), Math.round(top), Math.round(left) + w, Math.round(top) + h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The offscreen layer confines CLEAR to the mask, so the hole shows the window content
        // below instead of erasing it.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        if (shape == SHAPE_CIRCLE) {
            // A circle takes half the larger side, so a 200 by 60 hole gets radius 100, well past
            // the hole's height; cornerRadius is ignored.
            float radius = Math.max(hole.width(), hole.height()) / 2f;
            canvas.drawCircle(hole.centerX(), hole.centerY(), radius, holePaint);
        } else {
            canvas.drawRoundRect(hole, cornerRadius, cornerRadius, holePaint);
        }
        canvas.restoreToCount(layer);
        // Children draw after the layer is restored, so they sit over the mask and the hole does
        // not cut into them.
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    /** Where a hint goes: its anchor side and offsets, all from its GuideComponent. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int anchor = GuideComponent.ANCHOR_BOTTOM;
        public int xOffset;
        public int yOffset;
        public int paddingBottom;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
