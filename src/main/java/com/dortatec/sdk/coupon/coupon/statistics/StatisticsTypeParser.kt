/*
 * Parses one coupon-kind section into a StatisticsTypeObject. It hands the "hour", "money", "num"
 * and "discount" sub-objects, in that positional order, to StatisticsUnitParser.
 */
package com.dortatec.sdk.coupon.coupon.statistics

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

class StatisticsTypeParser : JsonParser<Any> {
    /**
     * Shared instance used by StatisticsParser. The parser has no fields, so sharing it carries no
     * state from one call to the next.
     */
    companion object {
        val instance = StatisticsTypeParser()
    }

    fun parseStatisticsType(jsonObject: JSONObject): StatisticsTypeObject {
        return StatisticsTypeObject(StatisticsUnitParser.instance.
                parseStatisticsUnit(JsonHelper.getJsonObjectOrEmpty(jsonObject,"hour")),
                StatisticsUnitParser.instance.parseStatisticsUnit(JsonHelper.getJsonObjectOrEmpty(jsonObject,"money")),
                StatisticsUnitParser.instance.parseStatisticsUnit(JsonHelper.getJsonObjectOrEmpty(jsonObject,"num")),
                StatisticsUnitParser.instance.parseStatisticsUnit(JsonHelper.getJsonObjectOrEmpty(jsonObject,"discount")))
    }

    override fun parse(jsonObject: JSONObject): Any {
        return parseStatisticsType(jsonObject)
    }
}
