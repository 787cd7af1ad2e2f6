/*
 * Top level of a three-level parse. The "self_coupon", "fixed_coupon" and "common_coupon" sections
 * each go through StatisticsTypeParser, and "balance_return" goes through BalancesReturnParser,
 * yielding one StatisticsObject.
 */
package com.dortatec.sdk.coupon.coupon.statistics

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

class StatisticsParser : JsonParser<Any> {
    /**
     * The parser has no fields, so one shared instance serves every call.
     */
    companion object {
        val instance = StatisticsParser()
    }


    fun parseStatistics(jsonObject: JSONObject): StatisticsObject {
        return StatisticsObject(StatisticsTypeParser.instance.
                parseStatisticsType(JsonHelper.getJsonObjectOrEmpty(jsonObject,"self_coupon")),
                StatisticsTypeParser.instance.parseStatisticsType(JsonHelper.getJsonObjectOrEmpty(jsonObject,"fixed_coupon")),
                StatisticsTypeParser.instance.parseStatisticsType(JsonHelper.getJsonObjectOrEmpty(jsonObject,"common_coupon")),
                BalancesReturnParser.instance.parse(JsonHelper.getJsonObjectOrEmpty(jsonObject,"balance_return")))
    }

    override fun parse(jsonObject: JSONObject): Any {
        return parseStatistics(jsonObject)
    }
}
