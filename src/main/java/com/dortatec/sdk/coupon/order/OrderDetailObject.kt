/*
 * Order detail as returned by the server. fastjson builds it through the @JSONCreator constructor,
 * matching each parameter to the key in its @JSONField. The object keeps only payment, closing,
 * service line and contact data, and toString writes it back out as JSON.
 */
package com.dortatec.sdk.coupon.order

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import com.dortatec.sdk.coupon.contact.ContactObject
import java.io.Serializable

/**
 * 订单详情
 */

class OrderDetailObject : Serializable {
    /**
     * 支付流水号
     */
    @JSONField(name = "pay_order")
    val paySN: String

    /**
     * 应收款数
     */
    @JSONField(name = "receivable")
    val receivable: Int

    /**
     * 付款时间
     */
    @JSONField(name = "pay_time")
    val payTime: Long

    /**
     * 关闭时间
     */
    @JSONField(name = "close_time")
    val closeTime: Long

    /**
     * 整体时间
     */
    @JSONField(name = "service_line")
    val serviceLine: String

    /**
     * 订单联系人
     */
    @JSONField(name = "contact")
    val contact: ContactObject

    /**
     * Builds a detail from values already in hand; each of the six vals must be assigned exactly
     * once here, as Kotlin requires for a val without an initializer.
     */
    constructor(
        order: OrderObject, closeTime: Long, receivable: Int, paySN: String, payTime: Long,
        serviceLine: String, contact: ContactObject
    ) {
        // 详情订单
        this.closeTime = closeTime
        this.receivable = receivable
        this.paySN = paySN
        this.payTime = payTime
        this.serviceLine = serviceLine
        this.contact = contact
    }

    /**
     * fastjson fills each parameter from the key named in its annotation, e.g. "pay_order" feeds
     * paySN. Of the fifteen parameters, only the last six are assigned to fields.
     */
    @JSONCreator
    constructor(
        @JSONField(name = "id") id: Int,
        @JSONField(name = "order_number") orderNumber: String,
        @JSONField(name = "payment_method") paymentMethod: OrderPaymentMethod,
        @JSONField(name = "paid") paid: Int,
        @JSONField(name = "status") status: OrderStatus,
        @JSONField(name = "ctime") ctime: Long,
        @JSONField(name = "commodities") commodities: List<SimpleCommodityObject>,
        @JSONField(name = "mall") mall: String,
        @JSONField(name = "shop") shop: String,
        @JSONField(name = "receivable") receivable: Int,
        @JSONField(name = "pay_order") paySN: String,
        @JSONField(name = "pay_time") payTime: Long,
        @JSONField(name = "close_time") closeTime: Long,
        @JSONField(name = "service_line") serviceLine: String,
        @JSONField(name = "contact") contact: ContactObject
    ) {
        this.paySN = paySN
        this.receivable = receivable
        this.payTime = payTime
        this.closeTime = closeTime
        this.serviceLine = serviceLine
        this.contact = contact
    }

    override fun toString(): String {
        // The output uses the @JSONField names, so paySN appears as "pay_order" and closeTime as
        // "close_time".
        return JSONObject.toJSONString(this)
    }

    companion object {
        /**
         * Fixes the Java serialization version so that stored instances stay readable after
         * compatible changes.
         */
        private val serialVersionUID = -4066688566300203657L
    }
}
