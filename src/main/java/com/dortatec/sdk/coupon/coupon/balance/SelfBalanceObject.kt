/*
 * One entry of the "self_balance" list, with its type, balance, total and quota.
 */
package com.dortatec.sdk.coupon.coupon.balance

import com.dortatec.sdk.coupon.coupon.CouponType

import java.io.Serializable

class SelfBalanceObject(
    val type: CouponType,
    val balance: Int,
    val total: Int,
    val quota: Int
) : Serializable {

    companion object {
        private const val serialVersionUID = 971206202177358436L
    }
}
