package com.dortatec.business.widget.listener;

import android.view.View;

/**
 * Told when a closed swipe row is tapped; position is the row's record index.
 */
public interface CouponSwipeListener {
    void onSwipeClick(View view, int position);
}
