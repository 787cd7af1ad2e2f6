package com.dortatec.business.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

/**
 * A tab icon with a small badge in its top-right corner. The icon keeps its own states (selected
 * tab), and the badge is hidden until setBadgeVisible(true).
 */
public class NewBadgeDrawable extends LayerDrawable {

    private static final int BADGE_LAYER = 1;

    private final Drawable badge;

    public NewBadgeDrawable(Drawable icon, Drawable badge) {
        // Mutated, so hiding it leaves other users of the same resource alone.
        super(new Drawable[]{icon, badge.mutate()});
        this.badge = getDrawable(BADGE_LAYER);
        // The badge keeps its own size and sits in the corner instead of filling the icon.
        setLayerGravity(BADGE_LAYER, Gravity.TOP | Gravity.END);
        setBadgeVisible(false);
    }

    public void setBadgeVisible(boolean visible) {
        badge.setAlpha(visible ? 255 : 0);
        invalidateSelf();
    }
}
