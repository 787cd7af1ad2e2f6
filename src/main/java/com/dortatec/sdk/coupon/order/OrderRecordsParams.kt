/*
 * Builds the query parameters for order-record listings on top of PaginationParams. Each setter
 * stores one key with put and returns this, so calls can be chained in any order, and a later call
 * for the same key is the one sent.
 */
package com.dortatec.sdk.coupon.order

import com.dortatec.sdk.coupon.PaginationParams

/**
 * Class: OrderRecordsParams
 */
class OrderRecordsParams : PaginationParams() {

    /**
     * 起始时间
     */
    fun startTime(startTime: Long): OrderRecordsParams {
        put("stime", startTime)
        return this
    }

    /**
     * 结束时间
     */
    fun endTime(endTime: Long): OrderRecordsParams {
        put("etime", endTime)
        return this
    }

    /**
     * 订单状态
     */
    fun status(status: OrderStatus): OrderRecordsParams {
        // Sends the status's text label (state), not its numeric type. For example, PAID is sent
        // as its state string, not 1.
        put("status", status.state)
        return this
    }

}
