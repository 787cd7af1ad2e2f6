/*
 * Maps numeric coupon mode codes to modes and prints a mode as its code.
 */
package com.dortatec.business.coupon.basic

enum class CouponMode(val type: Int) {

    VPL_MODE(0), QR_CODE(1), UNKNOWN(2);

    override fun toString(): String {
        return type.toString()
    }

    companion object {
        fun fromType(type: Int): CouponMode {
            // Any code other than 1 or 2 becomes VPL_MODE.
            when (type) {
                1 -> return QR_CODE
                2 -> return UNKNOWN
                else -> return VPL_MODE

            }
        }
    }

}
