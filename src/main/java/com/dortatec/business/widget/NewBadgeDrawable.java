package com.dortatec.business.widget;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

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
        setBadgeVisible(false);
    }

    public void setBadgeVisible(boolean visible) {
        badge.setAlpha(visible ? 255 : 0);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The badge keeps its own size in the corner instead of filling the icon.
        int width = Math.min(badge.getIntrinsicWidth(), bounds.width());
        int height = Math.min(badge.getIntrinsicHeight(), bounds.height());
        if (width > 0 && height > 0) {
            badge.setBounds(bounds.right - width, bounds.top, bounds.right, bounds.top + height);
        }
    }
}
