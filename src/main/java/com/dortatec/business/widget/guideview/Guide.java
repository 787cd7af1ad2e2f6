/*
 * Highlights one view of an activity by laying a dark mask with a hole over its whole window, with
 * hint views placed around the hole. The constructor copies GuideBuilder's settings once. show()
 * measures the target, builds the mask and attaches it to the decor view; dismiss() detaches it
 * and tells the listener. The inner GuideMask decides, per touch gesture, whether to pass it
 * through, close the guide or swallow it, and a key listener on the mask handles back.
 */
package com.dortatec.business.widget.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide built by GuideBuilder: show() lays its mask over the activity's window, and it goes
 * away through the taps the builder allows, the back key (unless disabled) or dismiss().
 */
public class Guide {

    private final View targetView;
    private final int alpha;
    private final int shape;
    private final int radius;
    private final int padLeft;
    private final int padTop;
    private final int padRight;
    private final int padBottom;
    private final boolean clickGuideClose;
    private final boolean touchTargetIsCancel;
    private final boolean autoDismiss;
    private final GuideBuilder.GuideListener listener;
    private final List<GuideComponent> hints;
    private boolean keyBackEnable = true;
    /**
     * Non-null exactly while the guide is on screen; show(), dismiss() and isShowing() all read
     * this one state.
     */
    private MaskView maskView;

    Guide(GuideBuilder builder) {
        targetView = builder.targetView;
        alpha = builder.alpha;
        shape = builder.shape;
        radius = builder.radius;
        // Each side's padding is the shared centerPadding plus that side's own value:
        // centerPadding 8 and left 4 give padLeft 12.
        padLeft = builder.centerPadding + builder.left;
        padTop = builder.centerPadding + builder.top;
        padRight = builder.centerPadding + builder.right;
        padBottom = builder.centerPadding + builder.bottom;
        clickGuideClose = builder.clickGuideClose;
        touchTargetIsCancel = builder.touchTargetIsCancel;
        autoDismiss = builder.autoDismiss;
        listener = builder.guideListener;
        // Copied, so hints added to the builder after build() don't reach this guide.
        hints = new ArrayList<>(builder.hints);
    }

    /** Whether the back key closes the guide; either way the key goes no further. */
    public void setKeyBackEnable(boolean keyBackEnable) {
        this.keyBackEnable = keyBackEnable;
    }

    /** context must be the activity whose view is highlighted. */
    public void show(Context context) {
        // A second show() while showing would stack another mask on the decor, so it returns
        // instead.
        if (maskView != null) {
            return;
        }
        // A context that isn't an Activity fails this cast with ClassCastException.
        Activity activity = (Activity) context;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] decorLocation = new int[2];
        decor.getLocationOnScreen(decorLocation);
        Rect target = GuideUtils.INSTANCE.getViewRect(targetView, decorLocation[0], decorLocation[1]);
        // The hole grows outward by the padding: a target left of 100 with padLeft 12 gives a hole
        // left of 88.
        RectF hole = new RectF(target.left - padLeft, target.top - padTop,
                target.right + padRight, target.bottom + padBottom);

        // GuideMask keeps this rect for hit testing, while setHole copies it for drawing and for
        // laying out the hints.
        maskView = new GuideMask(activity, hole);
        maskView.setMaskAlpha(alpha);
        maskView.setHole(hole, shape, radius);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (GuideComponent hint : hints) {
            maskView.addView(GuideUtils.INSTANCE.createHighlightView(inflater, hint));
        }
        // The mask must be focusable in touch mode to take focus, or the key listener never hears
        // the back key.
        maskView.setFocusable(true);
        maskView.setFocusableInTouchMode(true);
        maskView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Only the release closes the guide, so one press runs dismiss() once; the down
                // event is still consumed.
                if (event.getAction() == KeyEvent.ACTION_UP && keyBackEnable) {
                    dismiss();
                }
                return true;
            }
        });
        decor.addView(maskView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Focus is requested only after the mask has been attached to the decor.
        maskView.requestFocus();
        if (listener != null) {
            listener.onShown();
        }
    }

    public boolean isShowing() {
        return maskView != null;
    }

    public void dismiss() {
        if (maskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        // Cleared after removal so a later show() can attach a fresh mask.
        maskView = null;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /** The mask with the builder's tap rules. */
    private class GuideMask extends MaskView {
        private final RectF hole;
        /** The current gesture began on the mask, not on the highlighted view. */
        private boolean onMask;

        GuideMask(Context context, RectF hole) {
            super(context);
            this.hole = hole;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // dispatchTouchEvent is overridden without calling super, so the hint views never
            // receive touches.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                boolean onTarget = hole.contains(event.getX(), event.getY());
                if (onTarget && !touchTargetIsCancel) {
                    // Not taken, so the window hands the gesture to the view under the hole.
                    if (autoDismiss) {
                        // Posted, so the mask is removed after the decor finishes dispatching this
                        // down event rather than during it.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        });
                    }
                    return false;
                }
                // The choice made on the down event is kept for the matching up: with
                // touchTargetIsCancel on, a tap on the target sets onMask false and closes the
                // guide on up.
                onMask = !onTarget;
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // When onMask is false this is only reached with touchTargetIsCancel on, because
                // otherwise the down was not taken and this view gets no up.
                if (onMask ? clickGuideClose : touchTargetIsCancel) {
                    dismiss();
                }
            }
            // Every other event is consumed, so nothing under the mask reacts to it.
            return true;
        }
    }
}
