/*
 * Request body for coupon detail calls; id(long) puts the id key and returns this for chaining.
 */
package com.dortatec.sdk.coupon.coupon.params;

import com.dortatec.sdk.coupon.JSONParams;

import kotlin.Metadata;

@Metadata
public final class CouponDetailParams extends JSONParams {
    public final CouponDetailParams id(long id) {
        put("id", id);
        return this;
    }
}
