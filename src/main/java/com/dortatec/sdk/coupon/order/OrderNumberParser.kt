/*
 * Extracts only the "order_number" string and wraps it in an OrderNumberObject. parse delegates to
 * parseNumber so the class can be used wherever a JsonParser is expected.
 */
package com.dortatec.sdk.coupon.order

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

/**
 * Class: OrderNumberParser
 */
class OrderNumberParser : JsonParser<Any?> {

    fun parseNumber(jsonObject: JSONObject): OrderNumberObject {
        val orderNumber = JsonHelper.getStringOrEmpty(jsonObject, "order_number")
        return OrderNumberObject(orderNumber)
    }

    override fun parse(jsonObject: JSONObject): Any? {
        return parseNumber(jsonObject)
    }
}
