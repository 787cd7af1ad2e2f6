/*
 * Converts a single JSON object into an OverageObject and is shared through a single instance. It
 * maps keys to constructor arguments positionally, using the same mapping as
 * OverageGroupParser.parseOverages.
 */
package com.dortatec.sdk.coupon.coupon

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

/**
 * The private constructor and the companion instance make every caller use the same stateless
 * parser.
 */
class OverageParser private constructor() : JsonParser<OverageObject> {
    override fun parse(jsonObject: JSONObject): OverageObject {

        // Keys must line up with OverageObject's parameter order. For example, "tn" is the ninth
        // argument, and an absent "tn" becomes 0 through getIntValue.
        return OverageObject(
            JsonHelper.getStringOrEmpty(jsonObject, "verification"),
            jsonObject.getIntValue("item_id"),
            jsonObject.getIntValue("ex_type"),
            CouponType.fromType(jsonObject.getIntValue("type")),
            jsonObject.getIntValue("face_value"),
            jsonObject.getIntValue("valid_period"),
            jsonObject.getIntValue("insert_time"),
            jsonObject.getIntValue("end_time"),
            jsonObject.getIntValue("tn"),
            jsonObject.getIntValue("residue"),
            jsonObject.getIntValue("now_time"),
            jsonObject.getIntValue("scan_valid_period"),
            jsonObject.getIntValue("qr_type"),
            JsonHelper.getStringOrEmpty(jsonObject, "record_id")
        )
    }

    companion object {
        private val instance = OverageParser()

        fun getInstance(): OverageParser {
            return instance
        }
    }
}
