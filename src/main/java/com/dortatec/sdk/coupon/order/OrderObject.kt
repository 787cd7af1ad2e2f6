/*
 * Serializable order record whose fields map to server JSON keys through @field:JSONField, e.g.
 * mnguser_id feeds mallId and cltuser_id feeds merchantId.
 */
package com.dortatec.sdk.coupon.order

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONField
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import java.io.Serializable

/**
 * 订单
 */

class OrderObject constructor(
    @field:JSONField(name = "id") val id: Int,
    @field:JSONField(name = "order_number") val orderNumber: String,
    @field:JSONField(name = "mnguser_id") val mallId: String,
    @field:JSONField(name = "cltuser_id") val merchantId: String,
    @field:JSONField(name = "ex_type") val exType: ExtendType,
    @field:JSONField(name = "type") val type: CouponType,
    @field:JSONField(name = "counts") val count: Int,
    @field:JSONField(name = "price") val price: Int,
    @field:JSONField(name = "face_value") val faceValue: Int,
    @field:JSONField(name = "valid_period") val validPeriod: Int,
    @field:JSONField(name = "pay_type") val payType: Int,
    @field:JSONField(name = "pay_status") val payStatus: OrderStatus,
    @field:JSONField(name = "pay_time") val payTime: Long,
    @field:JSONField(name = "insert_time") val insertTime: Long
) : Serializable {

    /**
     * Serialises with fastjson, so the output keys are the JSON names such as "order_number" and
     * "face_value", not the Kotlin property names.
     */
    override fun toString(): String {
        return JSONObject.toJSONString(this)
    }

    companion object {
        /**
         * Pins the Java serialization version so that a serialized order survives compatible class
         * changes.
         */
        private const val serialVersionUID = 1677691317703650698L
    }
}
