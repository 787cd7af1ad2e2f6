/*
 * Names the three pay-coupon tabs: toString turns the stored code into a localized title.
 * fromValue maps 1 to DETAIL, 2 to STATIC, and any other value, such as -1, to CONFIG.
 */
package com.dortatec.business.features.paycoupon

import com.dortatec.business.R
import com.dortatec.business.supports.getString2

enum class PayCouponType(private val mType: Int) {
    CONFIG(0),
    DETAIL(1),
    STATIC(2);

    override fun toString(): String {
        return when (mType) {
            1 -> getString2(R.string.detail)
            2 -> getString2(R.string.label_statistics)
            else -> getString2(R.string.config)
        }
    }

    companion object {

        fun fromValue(type: Int): PayCouponType {
            return when (type) {
                1 -> DETAIL
                2 -> STATIC
                else -> CONFIG
            }
        }
    }
}
