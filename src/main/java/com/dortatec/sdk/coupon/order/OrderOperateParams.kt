/*
 * Adds an operation code to the order-number parameters.
 */
package com.dortatec.sdk.coupon.order

/**
 * 操作请求参数
 */

class OrderOperateParams : OrderNumberParams() {
    /**
     * 操作码
     * <p>参考：[OrderOperation]</p>
     */
    fun operate(op: OrderOperation): OrderOperateParams {
        // Sends the operation's numeric value, not the enum's name.
        put("operate", op.value)
        return this
    }
}
