/*
 * Lists the two coupon modes by numeric type; toString prints that number, and fromType reverses
 * it.
 */
package com.dortatec.business.hotel.coupon

enum class HotelCouponMode(val type: Int) {

    ROOM_MODE(0),
    VPL_MODE(1);

    companion object {
        /**
         * Any other type, such as 5, falls back to ROOM_MODE.
         */
        fun fromType(type: Int): HotelCouponMode {
            return when (type) {
                0 -> HotelCouponMode.ROOM_MODE
                1 -> HotelCouponMode.VPL_MODE
                else -> HotelCouponMode.ROOM_MODE
            }
        }
    }

    override fun toString(): String {
        return type.toString()
    }
}
