/*
 * Maps one element of the "fixed_balance" array to a FixedBalanceObject. BalanceParser uses it
 * through the shared instance.
 */
package com.dortatec.sdk.coupon.coupon.balance

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

class FixedBalanceParser : JsonParser<FixedBalanceObject> {
    override fun parse(jsonObject: JSONObject): FixedBalanceObject {

        // Key names differ from the field names here. "validbtime" fills startTime and
        // "validetime" fills endTime, and either one reads as 0 when absent.
        return FixedBalanceObject(
            CouponType.fromType(jsonObject.getIntValue("type")),
            jsonObject.getIntValue("face_value"),
            jsonObject.getIntValue("balance"),
            JsonHelper.getStringOrEmpty(jsonObject, "available_time"),
            jsonObject.getIntValue("validbtime"),
            jsonObject.getIntValue("validetime")
        )
    }

    companion object {
        private val instance = FixedBalanceParser()

        fun getInstance(): FixedBalanceParser {
            return instance
        }
    }
}
