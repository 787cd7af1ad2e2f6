package com.dortatec.business.widget.swipe.interfaces;

import android.support.annotation.IdRes;

/**
 * An adapter whose rows hold a SwipeLayout, for SwipeLayoutHelper to find it.
 */
public interface SwipeItemProvider {
    /** The id of the SwipeLayout in the row at position. */
    @IdRes
    int getSwipeLayoutResourceId(int position);
}
