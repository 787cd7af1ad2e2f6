/*
 * Reads fastjson values with a non-null fallback, so callers get an empty string, object or array
 * when a key is missing or null. The top-level extension functions only forward to these static
 * helpers, which keeps one implementation for both Kotlin and Java callers.
 */
package com.dortatec.sdk.http

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

object JsonHelper {
    @JvmStatic
    fun getStringOrEmpty(json: JSONObject, key: String): String {
        return json.getString(key) ?: ""
    }

    @JvmStatic
    fun getJsonObjectOrEmpty(json: JSONObject, key: String): JSONObject {
        // The fallback is a new object each time and is not put into `json`, so writing to it does
        // not change the source document.
        return json.getJSONObject(key) ?: JSONObject(0)
    }

    @JvmStatic
    fun getJsonArrayOrEmpty(json: JSONObject, key: String): JSONArray {
        return json.getJSONArray(key) ?: JSONArray(0)
    }
}

fun JSONObject.getStringOrEmpty(key: String): String = JsonHelper.getStringOrEmpty(this, key)

fun JSONObject.getJsonArrayOrEmpty(key: String): JSONArray = JsonHelper.getJsonArrayOrEmpty(this, key)
