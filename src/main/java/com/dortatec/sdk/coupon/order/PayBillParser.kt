/*
 * Reads the bill fields from a JSON object and passes them to PayBillObject's constructor. That
 * constructor does the payment-method mapping and the WeChat parameter parsing.
 */
package com.dortatec.sdk.coupon.order

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonParser

/**
 * Class: PayBillParser
 */
class PayBillParser : JsonParser<Any?> {

    fun parseBill(jsonObject: JSONObject): PayBillObject {
        val type = jsonObject.getIntValue("payment_method")
        // getString returns null for a missing key. url and order_number go into non-null
        // parameters, so if either is absent the constructor call fails.
        val url = jsonObject.getString("url")
        val sign = jsonObject.getString("sign")
        val orderNumber = jsonObject.getString("order_number")
        val wechatQrCode = jsonObject.getString("wxpay_qrcode")
        return PayBillObject(type, url, sign, orderNumber, wechatQrCode)
    }

    override fun parse(jsonObject: JSONObject): Any? {
        return parseBill(jsonObject)
    }
}
