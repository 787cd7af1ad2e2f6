/*
 * Single callback through which a changed coupon count is delivered to its receiver.
 */
package com.dortatec.business.coupon;

import kotlin.Metadata;

@Metadata
public interface CouponCountListener {
    void onCountChanged(int count);
}
