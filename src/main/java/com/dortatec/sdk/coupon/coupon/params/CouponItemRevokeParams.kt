/*
 * Builds a revoke request that names a coupon by seller_id and coupon_id and adds the numeric
 * ex_type; each setter returns this, so calls chain.
 */
package com.dortatec.sdk.coupon.coupon.params

import com.dortatec.sdk.coupon.JSONParams
import com.dortatec.sdk.coupon.coupon.ExtendType

class CouponItemRevokeParams : JSONParams() {

    fun sellerId(sellerId: Int): CouponItemRevokeParams {
        put("seller_id", sellerId)
        return this
    }

    fun couponId(couponId: Int): CouponItemRevokeParams {
        put("coupon_id", couponId)
        return this
    }

    fun exType(type: ExtendType): CouponItemRevokeParams {
        put("ex_type", type.type)
        return this
    }
}
