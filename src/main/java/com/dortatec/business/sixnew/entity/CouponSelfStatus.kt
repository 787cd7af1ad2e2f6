package com.dortatec.business.sixnew.entity

/**
 * zdyje: Boolean 是否能够自定义优惠券金额
 * zdysd: Boolean 是否能够自定义优惠券时段时长
 */
data class CouponSelfStatus(val zdyje: Boolean,
                            val zdysd: Boolean)
