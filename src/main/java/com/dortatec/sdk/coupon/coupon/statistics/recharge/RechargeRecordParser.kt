/*
 * Turns a recharge-record JSON object into a RechargeRecord. The top-level date is read once and
 * shared by every entry built from the records array, and the entries keep the array's order.
 */
package com.dortatec.sdk.coupon.coupon.statistics.recharge

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

/**
 * 充值记录JSON解析器
 */

class RechargeRecordParser : JsonParser<RechargeRecord> {

    override fun parse(json: JSONObject): RechargeRecord {
        val rechargeObjectList = ArrayList<RechargeObject>()

        // getIntValue gives 0 for an absent key, so a missing numeric field becomes 0 instead of
        // failing.
        val date = json.getIntValue("date")
        val records = JsonHelper.getJsonArrayOrEmpty(json, "records")

        for (i in 0 until records.size) {
            // Each element is cast to JSONObject, so an element that is not an object throws
            // ClassCastException.
            val rechargeObject = records[i] as JSONObject
            val time = rechargeObject.getIntValue("time")
            val faceValue = rechargeObject.getIntValue("face_value")
            val count = rechargeObject.getIntValue("count")
            val exType = ExtendType.fromType(rechargeObject.getIntValue("ex_type"))
            val type = CouponType.fromType(rechargeObject.getIntValue("type"))
            val available = JsonHelper.getStringOrEmpty(rechargeObject, "available")

            rechargeObjectList.add(RechargeObject(date, time, faceValue, count, exType, type, available))
        }
        return RechargeRecord(rechargeObjectList)
    }
}
