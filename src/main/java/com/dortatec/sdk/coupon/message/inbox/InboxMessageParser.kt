/*
 * Converts one inbox message object into a MessageRecord, reading its insert time, its plain
 * content and a content_model field that carries a second JSON document as a string.
 */
package com.dortatec.sdk.coupon.message.inbox

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

/**
 * @see MessageRecord
 */

class InboxMessageParser : JsonParser<Any?> {
    private fun parseContentModel(obj: JSONObject): ContentModel {
        val json = JsonHelper.getStringOrEmpty(obj, "content_model")
        // The nested text is parsed and then cast to JSONObject, so content_model must hold a JSON
        // object; a JSON array there would throw ClassCastException.
        val jsonObj = JSONObject.parse(json)
        if (jsonObj != null) {
            val cm = JSONObject.parse(json) as JSONObject
            val head = cm.getString("head")
            val body = cm.getString("body")
            val foot = cm.getString("foot")
            val thead = cm.getString("thead")
            return ContentModel(head, body, foot, thead)
        }
        // When the nested text parses to null, all four template parts are null.
        return ContentModel(null, null, null, null)
    }

    fun parseRecord(jsonObject: JSONObject): MessageRecord {
        // Read as a Long; getLongValue gives 0 when insert_time is absent.
        val time = jsonObject.getLongValue("insert_time")
        val content = JsonHelper.getStringOrEmpty(jsonObject, "content")
        return MessageRecord(time, parseContentModel(jsonObject), content)
    }

    override fun parse(json: JSONObject): Any? {
        return parseRecord(json)
    }
}
