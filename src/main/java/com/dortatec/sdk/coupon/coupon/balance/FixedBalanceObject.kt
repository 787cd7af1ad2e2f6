/*
 * One entry of the "fixed_balance" list, carrying its validity window as two integer times.
 */
package com.dortatec.sdk.coupon.coupon.balance

import com.dortatec.sdk.coupon.coupon.CouponType

import java.io.Serializable

/**
 * startTime and endTime come from the keys "validbtime" and "validetime".
 */
class FixedBalanceObject(
    val type: CouponType,
    val faceValue: Int,
    val balance: Int,
    val availableTime: String,
    val startTime: Int,
    val endTime: Int
) : Serializable {

    companion object {
        private const val serialVersionUID = 5565344868177530888L
    }
}
