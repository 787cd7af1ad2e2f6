/*
 * Turns the JSON array under a key into an ArrayList by running a JsonParser over each element in
 * index order.
 */
package com.dortatec.sdk.coupon.supplier

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

/**
 * JSONArray 的解析
 */
object JsonArrayParser {

    fun <T> parseList(
        jsonObject: JSONObject,
        key: String,
        parser: JsonParser<out T>
    ): ArrayList<T> {
        val array = JsonHelper.getJsonArrayOrEmpty(jsonObject, key)
        val size = array.size
        // 优化初始容量
        val result = ArrayList<T>(size)
        for (i in 0 until size) {
            // Every element is read as a JSON object before it is handed to the parser.
            val asJsonObject = array.getJSONObject(i)
            val item = parser.parse(asJsonObject)
            result.add(item)
        }
        return result
    }

}
