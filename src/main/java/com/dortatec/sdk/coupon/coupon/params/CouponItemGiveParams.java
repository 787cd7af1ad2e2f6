/*
 * Body for the couponItemGive call: sellerId stores seller_id as a long and returns this for
 * chaining.
 */
package com.dortatec.sdk.coupon.coupon.params;

import com.dortatec.sdk.coupon.JSONParams;

import kotlin.Metadata;

/**
 * 优惠券发送操作员参数
 */
@Metadata
public final class CouponItemGiveParams extends JSONParams {
    public final CouponItemGiveParams sellerId(long id) {
        put("seller_id", id);
        return this;
    }
}
