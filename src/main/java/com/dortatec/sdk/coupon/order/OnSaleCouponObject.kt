/*
 * Serializable value holder for a coupon put on sale: ids, coupon type and extend type, quantity,
 * prices, validity period and time stamps, all as plain Ints.
 */
package com.dortatec.sdk.coupon.order

import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import java.io.Serializable

/**
 * 上架优惠券
 */

class OnSaleCouponObject(
    val couponId: Int,
    val mallId: Int,
    val exType: ExtendType,
    val type: CouponType,
    val counts: Int,
    val price: Int,
    val faceValue: Int,
    val validPeriod: Int,
    val insertTime: Int,
    val validbtime: Int,
    val validetime: Int
) :
    Serializable {

    /**
     * Leaves out validbtime and validetime and labels counts as "count", so two objects that
     * differ only in their validity window print the same.
     */
    override fun toString(): String {
        return "OnSaleCouponObject{" +
            "couponId=" + couponId +
            ", mallId=" + mallId +
            ", exType=" + exType +
            ", type=" + type +
            ", count=" + counts +
            ", price=" + price +
            ", faceValue=" + faceValue +
            ", validPeriod=" + validPeriod +
            ", insertTime=" + insertTime +
            "}"
    }
}
