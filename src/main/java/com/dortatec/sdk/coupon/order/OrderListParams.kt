package com.dortatec.sdk.coupon.order

import com.dortatec.sdk.coupon.PaginationParams

/**
 * 订单检索参数
 */

class OrderListParams : PaginationParams() {
    /**
     * 商户名称
     * * 用作数据检索使用
     */

    fun cName(mallName: String): OrderListParams {
        // Filters by merchant name under the key "cname".
        put("cname", mallName)
        return this
    }

    /**
     * 开始日期
     * <p>主要用作订单数据检索条件使用</p>
     * <p>Unix Timestamp (UTC)，单位：秒</p>
     */

    fun startTime(startTime: Int): OrderListParams {
        // stime and etime are UTC Unix seconds, so one day later is 86400 more.
        put("stime", startTime)
        return this
    }

    /**
     * 结束日期
     * <p>
     * 主要用作订单数据检索条件使用
     * Unix Timestamp (UTC)，单位：秒
     * </p>
     */

    fun endTime(endTime: Int): OrderListParams {
        put("etime", endTime)
        return this
    }

    /**
     * 支付状态
     * * 用作数据检索使用
     */
    fun payStatus(payStatus: Int): OrderListParams {
        // The status is sent as a raw Int; no mapping to OrderStatus happens here.
        put("pay_status", payStatus)
        return this
    }
}
