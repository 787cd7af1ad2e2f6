/*
 * Holds one coupon and turns its integer type and extended-type codes into enums when it is
 * constructed. CouponParser supplies the raw values, and toString prints every field.
 */
package com.dortatec.sdk.coupon.coupon

import java.io.Serializable

class CouponObject(typeCode: Int,
                   val faceValue: Int,
                   val vpl: String,
                   val status: Int,
                   val createTime: Long,
                   val startTime: Long,
                   val endTime: Long,
                   extendTypeCode: Int,
                   val memo1: String,
                   val memo2: String,
                   val memo3: String,
                   val seller: String,
                   val wxUrl: String,
                   val id: Long) : Serializable {

    /**
     * Any code outside 0..4 becomes CouponType.NONE, so 7 gives NONE. The raw typeCode is not
     * kept.
     */
    val type: CouponType = CouponType.fromType(typeCode)
    /**
     * Every value other than 1, 2 and 3 maps to ExtendType.ALL, so a code of 0 gives ALL.
     */
    val extendType: ExtendType = ExtendType.fromType(extendTypeCode)


    override fun toString(): String {
        // The enum fields print through their toString overrides, so a MONEY coupon shows type=1
        // rather than the constant name.
        return "CouponObject{" +
                "type=" + type +
                ", faceValue=" + faceValue +
                ", status=" + status +
                ", extendType=" + extendType +
                ", vpl='" + vpl + '\''.toString() +
                ", createTime=" + createTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", seller='" + seller + '\''.toString() +
                ", wxUrl='" + wxUrl + '\''.toString() +
                ", memo1='" + memo1 + '\''.toString() +
                ", memo2='" + memo2 + '\''.toString() +
                ", memo3='" + memo3 + '\''.toString() +
                ", id=" + id +
                '}'.toString()
    }

    companion object {
        private const val serialVersionUID = 6240385118835672669L
    }
}
