/*
 * Lists the pay coupon kinds, each with an integer code, label and unit string resources, and a
 * multiplier. fromType maps a code back to its kind, and toString returns the label text.
 */
package com.dortatec.business.features.paycoupon.config

import android.support.annotation.StringRes

import com.dortatec.business.R
import com.dortatec.business.supports.getString2

private const val HOUR = 60
private const val YUAN = 100

enum class PayCouponType(val type: Int, @StringRes val label: Int, @StringRes val unit: Int, val multi: Int) {
    TIME(0, R.string.time_long, R.string.hour, HOUR),
    MONEY(1, R.string.money, R.string.yuan, YUAN),
    TIMES(2, R.string.count_num, R.string.count, 1),
    PERIOD(3, R.string.coupon_time_of_period, R.string.hour, HOUR);

    companion object {
        /**
         * Unknown codes fall back to TIME rather than failing: fromType(2) returns TIMES, while
         * fromType(7) and fromType(-1) both return TIME.
         */
        fun fromType(type: Int): PayCouponType {
            return when (type) {
                1 -> MONEY
                2 -> TIMES
                3 -> PERIOD
                else -> TIME
            }
        }
    }

    /**
     * Gives the label resolved through getString2 rather than the constant name.
     */
    override fun toString(): String {
        return getString2(label)
    }
}
