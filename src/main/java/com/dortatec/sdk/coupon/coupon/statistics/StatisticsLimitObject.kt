/*
 * Groups a list of limit details under one coupon type. The explicit serialVersionUID stops the
 * JVM from deriving one from the class shape.
 */
package com.dortatec.sdk.coupon.coupon.statistics

import com.dortatec.sdk.coupon.coupon.CouponType
import java.io.Serializable

/**
 * Limit统计对象
 */
internal class StatisticsLimitObject(
    val couponType: CouponType,//优惠券类型
    val limitDetails: List<StatisticsLimitDetailObject>//Limit详细信息
) : Serializable {

    companion object {
        private const val serialVersionUID = -4479204690542323852L
    }
}
