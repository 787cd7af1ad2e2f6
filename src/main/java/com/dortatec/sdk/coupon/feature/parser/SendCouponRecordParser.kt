/*
 * Builds one SendCouponRecordItem from a single JSON object, reading each field by its snake_case
 * key.
 */
package com.dortatec.sdk.coupon.feature.parser

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

class SendCouponRecordParser : JsonParser<SendCouponRecordItem> {

    override fun parse(itemJson: JSONObject): SendCouponRecordItem {
        // Not every key matches its property name: sendTime comes from insert_time. used is true
        // only when the used field is exactly 1, so an absent key (read as 0) or any other number
        // gives false.
        return SendCouponRecordItem(
            id = itemJson.getIntValue("id"),
            order = JsonHelper.getStringOrEmpty(itemJson, "order"),
            vpl = JsonHelper.getStringOrEmpty(itemJson, "vpl"),
            type = itemJson.getIntValue("type"),
            price = itemJson.getIntValue("price"),
            faceValue = itemJson.getIntValue("face_value"),
            payTime = itemJson.getIntValue("pay_time"),
            sendTime = itemJson.getIntValue("insert_time"),
            status = itemJson.getIntValue("status"),
            used = itemJson.getIntValue("used") == 1,
            inTime = itemJson.getIntValue("in_time"),
            outTIme = itemJson.getIntValue("out_time"),
            stayTime = itemJson.getIntValue("stay_time")
        )
    }
}
