/*
 * Turns a fastjson JSONObject into a CommodityObject by reading each key by name and passing it to
 * the constructor by position.
 */
package com.dortatec.sdk.coupon.commodity

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

class CommodityParser : JsonParser<Any> {

    /**
     * Returns Any to satisfy JsonParser<Any>, so callers that need a CommodityObject must cast the
     * result or call parseCommodity.
     */
    override fun parse(jsonObject: JSONObject): Any {
        return parseCommodity(jsonObject)
    }

    fun parseCommodity(jsonObject: JSONObject): CommodityObject {
        // getIntValue and getLongValue give 0 when a key is absent or null, so a missing price
        // reads as 0. The argument order must match the constructor exactly.
        return CommodityObject(jsonObject.getIntValue("id"),
                JsonHelper.getStringOrEmpty(jsonObject, "description"),
                JsonHelper.getStringOrEmpty(jsonObject, "location"),
                jsonObject.getIntValue("location_id"),
                JsonHelper.getStringOrEmpty(jsonObject, "park"),
                jsonObject.getIntValue("park_code"),
                jsonObject.getIntValue("face_value"),
                jsonObject.getLongValue("ctime"),
                JsonHelper.getStringOrEmpty(jsonObject, "valid_period"),
                JsonHelper.getStringOrEmpty(jsonObject, "title"),
                jsonObject.getIntValue("type"),
                jsonObject.getIntValue("ex_type"),
                jsonObject.getIntValue("price"),
                jsonObject.getIntValue("status"))

    }
}
