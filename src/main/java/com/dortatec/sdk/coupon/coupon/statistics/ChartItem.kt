/*
 * One chart point: an income and a count tagged with a time string.
 */
package com.dortatec.sdk.coupon.coupon.statistics

data class ChartItem(
    val income: Int,
    val count: Int,
    val time: String
)
