/*
 * Builds a coupon item record query from a seller ID, the numeric extend type and the coupon
 * type's toString() text; each setter returns this for chaining.
 */
package com.dortatec.sdk.coupon.coupon.params

import com.dortatec.sdk.coupon.JSONParams
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType

class CouponItemRecordParams : JSONParams() {

    fun sellerId(sellerId: Int): CouponItemRecordParams {
        put("seller_id", sellerId)
        return this
    }

    fun extendType(extendType: ExtendType): CouponItemRecordParams {
        put("ex_type", extendType.type)
        return this
    }

    fun type(type: CouponType): CouponItemRecordParams {
        put("type", type.toString())
        return this
    }
}
