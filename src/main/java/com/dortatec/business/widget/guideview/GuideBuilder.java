package com.dortatec.business.widget.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up a guide that darkens the window except for one view and shows hints around it. Sizes
 * are in pixels. Taps: one on the mask outside the view closes the guide when clickGuideClose is
 * on; one on the view closes it when touchTargetIsCancel is on, and otherwise reaches the view,
 * closing the guide as well when autoDismiss is on.
 */
public class GuideBuilder {

    public interface GuideListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    int alpha = 150;
    int centerPadding;
    int shape = MaskView.SHAPE_ROUND_RECT;
    int radius;
    int left;
    int top;
    int right;
    int bottom;
    boolean clickGuideClose = true;
    boolean touchTargetIsCancel = true;
    boolean autoDismiss = true;
    GuideListener guideListener;
    final List<GuideComponent> hints = new ArrayList<>();

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /** Darkness of the mask, 0 to 255. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Room left round the view on every side. */
    public GuideBuilder setCenterPadding(int padding) {
        this.centerPadding = padding;
        return this;
    }

    /** MaskView.SHAPE_ROUND_RECT (0) or MaskView.SHAPE_CIRCLE (1). */
    public GuideBuilder setShape(int shape) {
        this.shape = shape;
        return this;
    }

    /** Corner radius of a round-rect hole. */
    public GuideBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public GuideBuilder setLeft(int left) {
        this.left = left;
        return this;
    }

    public GuideBuilder setTop(int top) {
        this.top = top;
        return this;
    }

    public GuideBuilder setRight(int right) {
        this.right = right;
        return this;
    }

    public GuideBuilder setBottom(int bottom) {
        this.bottom = bottom;
        return this;
    }

    public GuideBuilder setClickGuideClose(boolean clickGuideClose) {
        this.clickGuideClose = clickGuideClose;
        return this;
    }

    public GuideBuilder setTouchTargetIsCancel(boolean touchTargetIsCancel) {
        this.touchTargetIsCancel = touchTargetIsCancel;
        return this;
    }

    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder setGuideListener(GuideListener guideListener) {
        this.guideListener = guideListener;
        return this;
    }

    public GuideBuilder addHint(GuideComponent hint) {
        hints.add(hint);
        return this;
    }

    public Guide build() {
        return new Guide(this);
    }
}
