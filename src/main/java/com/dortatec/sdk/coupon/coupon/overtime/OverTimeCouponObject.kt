/*
 * Holds one coupon stacking record: its extend type, coupon type, face value, issue count, already
 * issued number, recharge time, and a validity window given as integer start and end times. All
 * fields are read-only, and the record is Serializable. OverTimeCouponParser builds it from a JSON
 * object.
 */
package com.dortatec.sdk.coupon.coupon.overtime

import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import java.io.Serializable

/**
 * 优惠券叠加对象
 */
internal class OverTimeCouponObject(
    val extendType: ExtendType, //类型
    val type: CouponType,//商户的优惠券类型
    val faceValue: Int,//满减的金额（停车券分保底时间和免费时间）
    val count: Int,//发行数量
    val issueNumber: Int,//已发放过的数量
    val rechargeTime: Int,//时间，分为保底时间和优惠时间
    val startTime: Int,//有效期开始时间
    val endTime: Int//有效期结束时间
) : Serializable {

    /**
     * Prints every constructor field, with rechargeTime labelled as RechargeTime.
     */
    override fun toString(): String {
        return "OverTimeCouponObject{" +
                "extendType=" + extendType +
                ", type=" + type +
                ", faceValue=" + faceValue +
                ", count=" + count +
                ", issueNumber=" + issueNumber +
                ", RechargeTime=" + rechargeTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}'
    }
}
