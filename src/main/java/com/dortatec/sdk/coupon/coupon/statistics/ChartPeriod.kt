/*
 * Lists chart period codes; toString returns the code as text, so SEVEN_DAY prints "1" and MONTH
 * prints "2", not the constant names.
 */
package com.dortatec.sdk.coupon.coupon.statistics

/**
 * 统计图标周期
 */
enum class ChartPeriod constructor(val type: Int) {
    /**
     * 7天周期
     */
    SEVEN_DAY(1),

    /**
     * 月份周期
     */
    MONTH(2);

    override fun toString(): String {
        return type.toString()
    }

    companion object
}
