/*
 * Account payment type keyed by code; fromType maps 0 and 1 and sends any other code to UNKNOWN.
 */
package com.dortatec.sdk.coupon.user.info

// 账户类型
enum class PayType(internal var mType: Int) {
	PREPAID(0),
	POSTPAID(1),
	UNKNOWN(2);

	fun type() = mType

	companion object {
		fun fromType(type: Int): PayType {
			return when (type) {
				0 -> PREPAID
				1 -> POSTPAID
				else -> UNKNOWN
			}
		}
	}
}
