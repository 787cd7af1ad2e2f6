/*
 * Top-level statistics result: three StatisticsTypeObject groups for self, fixed and common
 * coupons, plus an IntPair for balance returns.
 */
package com.dortatec.sdk.coupon.coupon.statistics

import java.io.Serializable

/**
 * 数据统计对象
 */
class StatisticsObject(
    val selfStatistics: StatisticsTypeObject,//随意金额统计
    val fixedStatistics: StatisticsTypeObject,//固定金额统计
    val commonStatistics: StatisticsTypeObject,//通用劵统计
    val balancesReturnObject: IntPair//余额返还统计
) : Serializable {
    companion object {
        private const val serialVersionUID = 7333859586813892919L
    }
}
