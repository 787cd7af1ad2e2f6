/*
 * Parses the returned and stayed_returned integers, in that order, into an IntPair.
 */
package com.dortatec.sdk.coupon.coupon.statistics

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonParser

internal class BalancesReturnParser : JsonParser<IntPair> {
    override fun parse(jsonObject: JSONObject): IntPair {
        return IntPair(jsonObject.getIntValue("returned"), jsonObject.getIntValue("stayed_returned"))
    }

    /**
     * The parser holds no fields, so this one shared instance can be reused for every call.
     */
    companion object {
        val instance = BalancesReturnParser()
    }
}
