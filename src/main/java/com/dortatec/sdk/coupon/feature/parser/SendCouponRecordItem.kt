package com.dortatec.sdk.coupon.feature.parser

import java.io.Serializable

/**
 * 优惠券赠送记录项
 */
data class SendCouponRecordItem(
    val id: Int,
    val order: String,
    val vpl: String,
    val type: Int,
    val price: Int,
    val faceValue: Int,
    val payTime: Int,
    val sendTime: Int,
    val status: Int,
    val used: Boolean,
    val inTime: Int,
    val outTIme: Int,
    val stayTime: Int
) : Serializable
