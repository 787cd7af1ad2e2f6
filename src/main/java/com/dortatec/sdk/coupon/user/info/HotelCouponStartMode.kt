/*
 * Sets when hotel coupons start; fromType maps 2 to CAR_IN_MODE and any other value to
 * ROOM_IN_MODE.
 */
package com.dortatec.sdk.coupon.user.info

// 1.入住后
// 2.入停车场后
enum class HotelCouponStartMode(
		private val mType: Int
) {
	ROOM_IN_MODE(1),
	CAR_IN_MODE(2);

	fun type() = mType

	companion object {
		fun fromType(type: Int) = when (type) {
			2 -> CAR_IN_MODE
			else -> ROOM_IN_MODE
		}
	}
}
