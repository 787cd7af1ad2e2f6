/*
 * Builds an add-coupon request by storing the face value and coupon type; each setter returns
 * this, so calls chain.
 */
package com.dortatec.sdk.coupon.coupon.params

import com.dortatec.sdk.coupon.JSONParams
import com.dortatec.sdk.coupon.coupon.CouponType

/**
 * 添加优惠券
 */
class CouponAddParams : JSONParams() {

    /**
     * 设置优惠券金额
     */
    fun faceValue(faceValue: Int): CouponAddParams {
        put("face_value", faceValue)
        return this
    }

    /**
     * 设置优惠券类型
     */
    fun type(type: CouponType): CouponAddParams {
        // The type is stored as its toString() text, not as a number.
        put("type", type.toString())
        return this
    }
}
