/*
 * A pair of day and month figures, with a fixed serialVersionUID.
 */
package com.dortatec.sdk.coupon.coupon.statistics

import java.io.Serializable

/**
 * 数据统计信息对象
 */
class StatisticsUnitObject(val day: Int, val month: Int) : Serializable {
    companion object {
        private const val serialVersionUID = 7619953916829352167L
    }
}
