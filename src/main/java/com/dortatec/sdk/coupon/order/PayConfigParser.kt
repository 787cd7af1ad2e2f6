/*
 * Reads the "wechat" and "alipay" flags from a JSON object into a PayConfigObject. parse delegates
 * to parseConfig.
 */
package com.dortatec.sdk.coupon.order

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonParser

/**
 * Class: PayConfigParser
 */
class PayConfigParser : JsonParser<Any?> {

    fun parseConfig(jsonObject: JSONObject): PayConfigObject {
        // getBoolean returns a nullable Boolean. A missing key passes null into a non-null
        // parameter, so the call fails instead of defaulting to false.
        val wechat = jsonObject.getBoolean("wechat")
        val alipay = jsonObject.getBoolean("alipay")
        return PayConfigObject(wechat, alipay)
    }

    override fun parse(jsonObject: JSONObject): Any? {
        return parseConfig(jsonObject)
    }
}
