/*
 * Maps one element of the "common_balance" array to a CommonBalanceObject. BalanceParser reaches
 * it through getInstance().
 */
package com.dortatec.sdk.coupon.coupon.balance

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

class CommonBalanceParser : JsonParser<CommonBalanceObject> {
    override fun parse(jsonObject: JSONObject): CommonBalanceObject {

        // The int fields fall back to 0 when absent. The integer "type" code is converted by
        // CouponType.fromType.
        return CommonBalanceObject(
            JsonHelper.getStringOrEmpty(jsonObject, "title"),
            CouponType.fromType(jsonObject.getIntValue("type")),
            jsonObject.getIntValue("face_value"),
            jsonObject.getIntValue("balance")
        )
    }

    companion object {
        /**
         * Stateless, so one instance is safely reused across all parses.
         */
        private val instance = CommonBalanceParser()

        fun getInstance(): CommonBalanceParser {
            return instance
        }
    }
}
