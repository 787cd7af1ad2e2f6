package com.dortatec.business.widget.guideview;

import android.view.LayoutInflater;
import android.view.View;

import com.dortatec.business.R;

/**
 * The hint of the one-time guide on the accounts tab's advanced-features entry: an arrow up to
 * the entry and a line of text under it.
 */
public class GuideListenerImpl implements GuideComponent {

    @Override
    public int getAnchorMode() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public int getOffsetY() {
        return 8;
    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getPaddingBottom() {
        return 0;
    }

    @Override
    public View createGuideView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.guide_advanced_feature, null);
    }
}
