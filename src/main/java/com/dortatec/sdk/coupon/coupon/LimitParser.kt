/*
 * Turns one JSON object describing a coupon's receive limits into a LimitObject, reading each
 * field by key and passing them positionally in constructor order. Callers share one instance
 * through getInstance(), which is possible because parse keeps no state between calls.
 */
package com.dortatec.sdk.coupon.coupon

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

/**
 * The private constructor means the companion's single instance is the only one.
 */
class LimitParser private constructor() : JsonParser<LimitObject> {
    override fun parse(jsonObject: JSONObject): LimitObject {

        // Argument order must match LimitObject's constructor. Absent int keys become 0 and an
        // absent boolean becomes false, because of fastjson's getIntValue and getBooleanValue. A
        // missing receive_limit_cycle gives "" rather than null.
        return LimitObject(
            jsonObject.getBooleanValue("is_receive_limit"),
            jsonObject.getIntValue("receive_limit"),
            jsonObject.getString("receive_limit_cycle") ?: "",
            jsonObject.getIntValue("limit_type"),
            JsonHelper.getStringOrEmpty(jsonObject, "period"),
            CouponType.fromType(jsonObject.getIntValue("coupon_type")),
            jsonObject.getIntValue("face_value"),
            jsonObject.getIntValue("origin_limit"),
            jsonObject.getIntValue("now_limit"),
            JsonHelper.getStringOrEmpty(jsonObject, "wx_url"),
            jsonObject.getIntValue("end_time"),
            JsonHelper.getStringOrEmpty(jsonObject, "verification"),
            jsonObject.getIntValue("balance")
        )
    }

    companion object {
        private val instance = LimitParser()

        fun getInstance(): LimitParser {
            return instance
        }
    }

}
