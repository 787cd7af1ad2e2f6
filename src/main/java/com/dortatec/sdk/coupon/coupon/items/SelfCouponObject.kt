/*
 * Holds one self-run coupon; raw type and subtype codes are resolved into enums at construction,
 * and only the enums are stored.
 */
package com.dortatec.sdk.coupon.coupon.items

import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import java.io.Serializable

/** 自营券 */
class SelfCouponObject(
        /** 券ID */
        val id: Int,
        /**  券类型 */
        typeCode: Int,
        /**  券子类型 */
        extendTypeCode: Int,
        /** 面值 */
        val faceValue: Int,
        /** 有效期类型 */
        val availableTime: String) : Serializable {

    /**  券类型 */
    val type: CouponType = CouponType.fromType(typeCode)
    /**  券子类型 */
    val extendType: ExtendType = ExtendType.fromType(extendTypeCode)


    /**
     * Shows the resolved enums rather than the codes, and quotes availableTime.
     */
    override fun toString(): String {
        return "{id=$id, type=$type, extendType=$extendType, faceValue=$faceValue, availableTime='$availableTime'}"
    }

    companion object {
        /**
         * Kept fixed for serialized compatibility.
         */
        private const val serialVersionUID = 4462969365467017052L
    }
}
