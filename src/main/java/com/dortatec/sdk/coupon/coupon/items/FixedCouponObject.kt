/*
 * Holds one fixed recharge coupon. The constructor takes raw type and subtype codes and resolves
 * them once into the type and extendType enums, so the codes themselves are not kept. Times and
 * flags stay as the integers and strings that FixedCouponParser read.
 */
package com.dortatec.sdk.coupon.coupon.items

import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import java.io.Serializable

/** 固定充值券 */
class FixedCouponObject(
        /** 券ID */
        val id: Int,
        /**  券类型 */
        typeCode: Int,
        /**  券子类型 */
        extendTypeCode: Int,
        /** 面值 */
        val faceValue: Int,
        /** 数量 */
        val count: Int,
        /** 有效期类型 */
        val availableTime: String,
        /** 是否过期 */
        val isExpired: Int,
        /** 券有效期开始 */
        val validBeginTime: Int,
        /** 券有效期结束 */
        val validEndTime: Int,
        /** 支持抵扣的单据 */
        val deductionSheet: Int,
        /** 抵扣时间 */
        val deductionTime: String) : Serializable {

    /**  券类型 */
    val type: CouponType = CouponType.fromType(typeCode)
    /**  券子类型 */
    val extendType: ExtendType = ExtendType.fromType(extendTypeCode)


    companion object {
        // Kept fixed for serialized compatibility.
        private const val serialVersionUID = -3156848387964197815L
    }
}
