/*
 * Wraps the Chart of the hotel statistics. Equality and hashing delegate to the chart, so two
 * instances are equal exactly when their charts are.
 */
package com.dortatec.sdk.coupon.coupon.statistics

/**
 * 业务统计(酒店版)
 *
 */
class HotelStatics(val chart: Chart) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HotelStatics) return false
        return chart == other.chart
    }

    override fun hashCode(): Int {
        return chart.hashCode()
    }

    override fun toString(): String {
        return "HotelStatics(chart=$chart)"
    }
}
