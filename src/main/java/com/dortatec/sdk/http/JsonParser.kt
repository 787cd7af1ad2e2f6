package com.dortatec.sdk.http

import com.alibaba.fastjson.JSONObject

/**
 * Turns one JSON object of a response into its model. Registered per type in ObjectParserRegistry.
 */
interface JsonParser<T> {
    fun parse(json: JSONObject): T
}
