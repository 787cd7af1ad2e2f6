/*
 * Reads a fastjson JSONObject into a ContactObject, one key per local, and offers a shared
 * instance through its companion.
 */
package com.dortatec.sdk.coupon.contact

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

/**
 * 联系人解析器。
 */
class ContactParser : JsonParser<Any> {

    override fun parse(jsonObject: JSONObject): Any {
        return parseContact(jsonObject)
    }

    fun parseContact(jsonObject: JSONObject): ContactObject {
        val id = jsonObject.getIntValue("id")

        val name = JsonHelper.getStringOrEmpty(jsonObject, "name")

        val phone = JsonHelper.getStringOrEmpty(jsonObject, "phone")

        val email = JsonHelper.getStringOrEmpty(jsonObject, "email")

        val invoiceTitle = JsonHelper.getStringOrEmpty(jsonObject, "invoice_title")

        // Passed on as the raw integer, and ContactObject decides that only 1 means selected. A
        // missing key reads as 0, which gives false.
        val default_select = jsonObject.getIntValue("default_select")

        return ContactObject(id,
                name,
                phone,
                email,
                invoiceTitle,
                default_select)
    }

    companion object {

        /**
         * The class holds no fields, so one shared instance can serve every caller.
         */
        private val instance = ContactParser()

        val getInstance: ContactParser
            get() = instance
    }
}
