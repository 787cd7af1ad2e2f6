/*
 * Holds a balance query result. As a data class, it gets equals, hashCode, copy and componentN
 * from all fourteen constructor properties.
 */
package com.dortatec.sdk.coupon.coupon

import java.io.Serializable

/**
 * 余额查询返回对象。
 */
data class OverageObject(
        val verification: String,
        val itemId: Int,
        val exType: Int,
        val type: CouponType,
        val facValue: Int,
        val validPeriod: Int,
        val insertTime: Int,
        val endTime: Int,
        val totalNumber: Int,
        val residue: Int,
        val nowTime: Int,
        val scanValidPeriod: Int,
        val qr_type: Int,
        val recordId: String) : Serializable {

    override fun toString(): String {
        // Prints only part of the object: endTime, nowTime, scanValidPeriod, qr_type and recordId
        // are left out. verification appears under the label verificationCode, and type prints as
        // its numeric code.
        return ("OverageObject{"
                + "verificationCode='"
                + verification
                + '\''
                + ", itemId="
                + itemId
                + ", exType="
                + exType
                + ", type="
                + type
                + ", facValue="
                + facValue
                + ", validPeriod="
                + validPeriod
                + ", insertTime="
                + insertTime
                + ", totalNumber="
                + totalNumber
                + ", residue="
                + residue
                + '}')
    }
}
