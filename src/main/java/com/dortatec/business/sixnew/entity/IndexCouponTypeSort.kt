package com.dortatec.business.sixnew.entity

/**
 * 数据类
 *
 * @param zdy [Self]
 * @param ydy [Period]
 */
data class IndexCouponTypeSort(val zdy: Self, val ydy: Period)
