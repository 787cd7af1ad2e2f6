/*
 * Lists the parking coupon kinds with their numeric codes and label string resources, and maps a
 * code back to its kind.
 */
package com.dortatec.business.supports

import android.support.annotation.StringRes
import com.dortatec.business.R

/**
 * 停车优惠券
 */
enum class BasicCouponType(val type: Int, @StringRes var labelText: Int) {
    ALL(-1, R.string.all),
    TIME(0, R.string.coupon_of_time),
    MONEY(1, R.string.coupon_of_money),
    TIMES(2, R.string.coupon_of_times),
    PERIOD(3, R.string.coupon_time_of_period),
    DISCOUNT(4, R.string.coupon_discount);

    /**
     * Returns the label resource's text through getString2, so the constant can be shown directly
     * wherever a string is expected.
     */
    override fun toString(): String {
        return getString2(labelText)
    }

    companion object {
        /**
         * Code 0 and any unrecognised code both map to TIME, so fromValue(7) returns TIME instead
         * of failing.
         */
        fun fromValue(value: Int): BasicCouponType {
            return when (value) {
                -1 -> BasicCouponType.ALL
                1 -> BasicCouponType.MONEY
                2 -> BasicCouponType.TIMES
                3 -> BasicCouponType.PERIOD
                4 -> BasicCouponType.DISCOUNT
                else -> BasicCouponType.TIME

            }
        }
    }
}
