/*
 * Holds statistics for one coupon group, split into time, money, times and discount measures, each
 * a StatisticsUnitObject of day and month values.
 */
package com.dortatec.sdk.coupon.coupon.statistics

import java.io.Serializable

/**
 * 数据统计类型对象
 */
class StatisticsTypeObject(
    val time: StatisticsUnitObject,//时间信息
    val money: StatisticsUnitObject,//金额信息
    val times: StatisticsUnitObject,//次数信息
    val discount: StatisticsUnitObject//优惠信息
) : Serializable {
    companion object {
        private const val serialVersionUID = -2568888015168154011L
    }
}
