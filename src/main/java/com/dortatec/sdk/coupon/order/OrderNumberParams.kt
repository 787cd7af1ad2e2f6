/*
 * Open parameter base that stores "order_number"; subclasses reuse orderNumber.
 */
package com.dortatec.sdk.coupon.order

import com.dortatec.sdk.coupon.JSONParams

/**
 * 订单号
 */

open class OrderNumberParams : JSONParams() {
    fun <T : OrderNumberParams?> orderNumber(number: String): T {
        put("order_number", number)
        // An unchecked cast: the caller picks T, and a wrong T fails only where the result is
        // used.
        return this as T
    }
}
