/*
 * Maps one element of the "self_balance" array to a SelfBalanceObject. BalanceParser uses its
 * single shared instance.
 */
package com.dortatec.sdk.coupon.coupon.balance

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.http.JsonParser

class SelfBalanceParser : JsonParser<SelfBalanceObject> {
    override fun parse(jsonObject: JSONObject): SelfBalanceObject {

        // The JSON key "overdraught" fills the quota field. All four values are ints, so missing
        // keys become 0.
        return SelfBalanceObject(
            CouponType.fromType(jsonObject.getIntValue("type")),
            jsonObject.getIntValue("balance"),
            jsonObject.getIntValue("total"),
            jsonObject.getIntValue("overdraught")
        )
    }

    companion object {
        private val instance = SelfBalanceParser()

        fun getInstance(): SelfBalanceParser {
            return instance
        }
    }
}
