/*
 * Holds a payment bill and works out wallet-specific payment parameters while it is being
 * constructed. fastjson can build it directly through the @JSONCreator constructor, or
 * PayBillParser can pass the same fields. The init block maps the "payment_method" code to an
 * OrderPaymentMethod. For the WECHAT_APP or WECHAT_QRCODE codes it parses the "wxpay_qrcode"
 * string as JSON into WxPayParams. For every other code it builds a WxPayParams that carries only
 * the bill's sign.
 */
package com.dortatec.sdk.coupon.order

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import com.dortatec.sdk.http.JsonHelper
import java.io.Serializable

/**
 * Class: PayBillObject
 */
class PayBillObject @JSONCreator constructor(
    @JSONField(name = "payment_method") type: Int,
    @JSONField(name = "url") val url: String,
    @JSONField(name = "sign") val sign: String?,
    @JSONField(name = "order_number") val orderNumber: String,
    @JSONField(name = "wxpay_qrcode") val wechatQrCode: String?
) : Serializable {

    /**
     * Set from type in init. type is a plain constructor parameter, so only this mapped value is
     * kept.
     */
    val paymentMethod: OrderPaymentMethod?
    val wxpayQRCode: WxPayParams?

    init {
        this.paymentMethod = OrderPaymentMethod.fromCode(type)
        // Only the two WeChat codes take the first branch. An unknown code falls through to
        // payForAli. A WeChat code with a null wxpay_qrcode leaves wxpayQRCode null.
        this.wxpayQRCode = if (OrderPaymentMethod.WECHAT_APP.type == type || OrderPaymentMethod.WECHAT_QRCODE.type == type) {
            payForWeChat(wechatQrCode)
        } else {
            payForAli()
        }
    }

    private fun payForAli(): WxPayParams {
        // Timestamp is 0 and every WeChat field is null; only the bill-level sign is carried over.
        return WxPayParams(0L, null, null, null, null, null, sign)
    }

    private fun payForWeChat(qrCodeJson: String?): WxPayParams? {
        if (qrCodeJson == null) {
            return null
        }
        // The embedded string is parsed as JSON, so malformed text makes fastjson throw, and
        // construction of the whole bill fails.
        val jsonObject = JSONObject.parseObject(qrCodeJson)
        // A missing "timestamp" becomes 0.
        val timestamp = jsonObject.getLongValue("timestamp")
        val packageName = JsonHelper.getStringOrEmpty(jsonObject, "package")
        val partnerId = JsonHelper.getStringOrEmpty(jsonObject, "partnerid")
        val appId = JsonHelper.getStringOrEmpty(jsonObject, "appid")
        val nonceStr = JsonHelper.getStringOrEmpty(jsonObject, "noncestr")
        val prepayId = JsonHelper.getStringOrEmpty(jsonObject, "prepayid")
        // This sign comes from inside the QR-code JSON, not from the bill's own sign field.
        val paySign = JsonHelper.getStringOrEmpty(jsonObject, "sign")
        return WxPayParams(timestamp, packageName, partnerId, appId, nonceStr, prepayId, paySign)
    }

    /**
     * An inner class, so each instance holds a reference to its enclosing PayBillObject.
     */
    inner class WxPayParams {

        private val timestamp: Long?
        private val packageName: String?
        private val partnerId: String?
        private val appId: String?
        private val nonceStr: String?
        private val prepayId: String?
        private val sign: String?

        constructor(
            timestamp: Long?,
            packageName: String?,
            partnerId: String?,
            appId: String?,
            nonceStr: String?,
            prepayId: String?,
            sign: String?
        ) {
            this.timestamp = timestamp
            this.packageName = packageName
            this.partnerId = partnerId
            this.appId = appId
            this.nonceStr = nonceStr
            this.prepayId = prepayId
            this.sign = sign
        }
    }

    companion object {

        /**
         * Fixes the serialized form's version for Java serialization.
         */
        private const val serialVersionUID = -7831341296949778783L
    }
}
