package com.dortatec.business.widget.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A hint shown on a guide's mask next to the highlighted view. Offsets and padding are in dp.
 */
public interface GuideComponent {

    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    /** Centred on the highlighted view. */
    int ANCHOR_OVER = 5;

    /** Which side of the highlighted view the hint goes on: one of the ANCHOR_ values. */
    int getAnchorMode();

    /** Moves the hint down (or up, when negative) from its anchored place. */
    int getOffsetY();

    /** Moves the hint right (or left, when negative) from its anchored place. */
    int getOffsetX();

    /** Room kept between the hint and the bottom of the screen. */
    int getPaddingBottom();

    View createGuideView(LayoutInflater inflater);
}
