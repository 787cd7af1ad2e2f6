/*
 * Maps the integer coupon type codes to named constants, and toString gives back the numeric code.
 */
package com.dortatec.sdk.coupon.coupon

/**返回优惠券类型
 * 优惠券类型：-1=未知类型，0=时间券， 1=金额券， 2=次数券， 3=时段券， 4=折扣券
 * */
enum class CouponType private constructor(val type: Int) {
    NONE(-1),
    TIME(0),
    MONEY(1),
    TIMES(2),
    PERIOD(3),
    DISCOUNT(4);


    override fun toString(): String {
        return type.toString()
    }

    companion object {


        /**
         * Values outside 0..4, including -1, fall to NONE; for example, fromType(9) returns NONE.
         */
        fun fromType(type: Int): CouponType {
            return when (type) {
                0 -> CouponType.TIME
                1 -> CouponType.MONEY
                2 -> CouponType.TIMES
                3 -> CouponType.PERIOD
                4 -> CouponType.DISCOUNT
                else -> CouponType.NONE
            }
        }
    }
}
