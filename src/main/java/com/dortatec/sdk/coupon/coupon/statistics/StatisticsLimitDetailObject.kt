/*
 * Holds one limit detail line: period, coupon type, face value, original and current issue
 * amounts, insert time and issued count; the value is Serializable.
 */
package com.dortatec.sdk.coupon.coupon.statistics

import com.dortatec.sdk.coupon.coupon.CouponType
import java.io.Serializable

/**
 * Limit详细对象
 */
class StatisticsLimitDetailObject(
    val period: String,//周期
    val couponType: CouponType,//优惠券类型
    val faceValue: Int,//面值
    val originLimit: Int,//原始发行量
    val nowLimit: Int,//现有发行量
    val insertTime: Int,//发行时间
    val issueNumber: Int//已发行量
) : Serializable {

    /**
     * issueNumber is left out of this text, so two objects that differ only in it print the same.
     */
    override fun toString(): String {
        return "StatisticsLimitDetailObject{" +
                "period='" + period + '\'' +
                ", couponType=" + couponType +
                ", faceValue=" + faceValue +
                ", originLimit=" + originLimit +
                ", nowLimit=" + nowLimit +
                ", insertTime=" + insertTime +
                '}'
    }
}
