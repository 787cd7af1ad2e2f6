/*
 * Chart data: a total income and a total count, plus a list of ChartItem points.
 */
package com.dortatec.sdk.coupon.coupon.statistics

data class Chart(
    val totalIncome: Int,
    val totalCount: Int,
    val list: List<ChartItem>
)
