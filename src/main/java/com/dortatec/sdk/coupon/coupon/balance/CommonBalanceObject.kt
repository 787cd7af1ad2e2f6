/*
 * One entry of the "common_balance" list, with a title, coupon type, face value and balance.
 */
package com.dortatec.sdk.coupon.coupon.balance

import com.dortatec.sdk.coupon.coupon.CouponType

import java.io.Serializable

class CommonBalanceObject(
    val title: String,
    val type: CouponType,
    val faceValue: Int,
    val balance: Int
) : Serializable {

    companion object {
        /**
         * Pinned so that stored serialized entries remain readable after class changes.
         */
        private const val serialVersionUID = -7634573272763844305L
    }
}
