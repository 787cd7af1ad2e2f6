/*
 * Holds one coupon recharge entry from a recharge record. It widens the Int date and time to Long
 * and derives a display title and a total face value from the private fields. For example,
 * faceValue 100 and count 3 give value 300.
 */
package com.dortatec.sdk.coupon.coupon.statistics.recharge

import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType

class RechargeObject(
    date: Int,
    time: Int,
    /**
     * 卡卷面值
     */
    private val faceValue: Int,
    /**
     * 充值数量
     */
    private val count: Int,
    /**
     * 卡卷用法
     */
    private val extendType: ExtendType,
    /**
     * 充值卡卷类型
     */
    private val type: CouponType,
    /**
     * 卡卷可用停车场
     */
    val available: String) {

    /**
     * 充值日期
     */
    val date: Long = date.toLong()

    /**
     * 充值时间
     */
    val time: Long = time.toLong()

    /**
     * 充值标题：卡卷类型和充值数量，如“金额券×500”
     */
    val title: String
        get() = when (type) {
            // A type outside these five gets an empty label, so the title is only the multiplier,
            // such as "×3".
            CouponType.TIME -> "时长券"
            CouponType.MONEY -> "金额券"
            CouponType.TIMES -> "次数券"
            CouponType.PERIOD -> "时段券"
            CouponType.DISCOUNT -> "折扣券"
            else -> ""
        } + "×" + count

    /**
     * 充值总面值：面值 × 数量（金额券以分计）
     */
    val value: Int
        get() = faceValue * count

    /**
     * Prints the raw faceValue and count rather than the derived title and value.
     */
    override fun toString(): String {
        return "RechargeObject{" +
                "date=" + date +
                ", time=" + time +
                ", faceValue=" + faceValue +
                ", count=" + count +
                ", extendType=" + extendType +
                ", type=" + type +
                ", available='" + available + '\''.toString() +
                '}'.toString()
    }
}
