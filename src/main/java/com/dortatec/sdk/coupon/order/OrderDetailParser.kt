/*
 * Builds an OrderDetailObject from an order-detail JSON object. It first runs OrderParser's shared
 * instance over the same object to get the base order, then reads the detail-only fields next to
 * it. The nested "contact" object goes through ContactParser. parse delegates to parseDetail.
 */
package com.dortatec.sdk.coupon.order

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.coupon.contact.ContactParser
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

/**
 * Class: OrderDetailParser
 */
class OrderDetailParser(
) : JsonParser<Any?> {

    fun parseDetail(jsonObject: JSONObject): OrderDetailObject {
        // The same object is parsed twice: once as a plain order and once for the extra detail
        // keys, so both sets of keys sit at the top level.
        val order = OrderParser.instance.parseOrder(jsonObject)
        // close_time and pay_time are read as Long here, while OrderParser reads pay_time as Int
        // and widens it.
        val closeTime = jsonObject.getLongValue("close_time")
        val receivable = jsonObject.getIntValue("receivable")
        // payOrder and serviceLine fall back to empty strings when absent, while the numeric fields
        // default to 0.
        val payOrder = jsonObject.getString("pay_order") ?: ""
        val payTime = jsonObject.getLongValue("pay_time")
        val serviceLine = jsonObject.getString("service_line") ?: ""
        // The contact is parsed from the nested "contact" object, not from top-level keys.
        val contactObject = ContactParser.getInstance.parseContact(
                JsonHelper.getJsonObjectOrEmpty(jsonObject, "contact"))
        return OrderDetailObject(
                order,
                closeTime,
                receivable,
                payOrder,
                payTime,
                serviceLine,
                contactObject
        )
    }

    override fun parse(jsonObject: JSONObject): Any? {
        return parseDetail(jsonObject)
    }
}
