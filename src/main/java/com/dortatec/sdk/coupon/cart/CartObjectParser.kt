/*
 * Builds a CartObject by hand from one JSONObject through the JsonParser interface, so it can be
 * passed to JsonArrayParser.parseList.
 */
package com.dortatec.sdk.coupon.cart

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

// CartObject 的 JSON 解析器
class CartObjectParser : JsonParser<CartObject> {

    fun parseCart(json: JSONObject): CartObject {
        // Absent numeric keys become 0 and an absent "selected" becomes false through getIntValue
        // and getBooleanValue, while strings go through JsonHelper.getStringOrEmpty.
        return CartObject(
            json.getIntValue("id"),
            JsonHelper.getStringOrEmpty(json, "location"),
            JsonHelper.getStringOrEmpty(json, "park"),
            json.getIntValue("face_value"),
            JsonHelper.getStringOrEmpty(json, "title"),
            json.getIntValue("type"),
            json.getIntValue("ex_type"),
            json.getIntValue("price"),
            json.getIntValue("quantity"),
            json.getBooleanValue("selected")
        )
    }

    override fun parse(json: JSONObject): CartObject {
        return parseCart(json)
    }
}
