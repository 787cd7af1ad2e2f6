/*
 * Single callback that hands over a fragment when a coupon is received.
 */
package com.dortatec.business.coupon.common;

import com.dortatec.business.base.BaseFragment;

public interface CouponCallback {
    void onCouponReceived(BaseFragment fragment);
}
