/*
 * Splits one JSON object into its three balance arrays and parses each array with the matching
 * element parser. It then packs the three resulting lists into a BalanceObject.
 */
package com.dortatec.sdk.coupon.coupon.balance

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.coupon.supplier.JsonArrayParser
import com.dortatec.sdk.http.JsonParser

class BalanceParser : JsonParser<BalanceObject> {
    override fun parse(jsonObject: JSONObject): BalanceObject {

        // Each key is paired with its own parser singleton. JsonArrayParser.parseList applies that
        // parser to the elements under the key.
        return BalanceObject(
            JsonArrayParser.parseList(jsonObject, "self_balance", SelfBalanceParser.getInstance()),
            JsonArrayParser.parseList(jsonObject, "fixed_balance", FixedBalanceParser.getInstance()),
            JsonArrayParser.parseList(jsonObject, "common_balance", CommonBalanceParser.getInstance())
        )
    }

    companion object {
        private val instance = BalanceParser()

        fun getInstance(): BalanceParser {
            return instance
        }
    }
}
