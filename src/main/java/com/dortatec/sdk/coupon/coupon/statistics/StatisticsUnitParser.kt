/*
 * Reads the leaf of the statistics tree: a "day" and a "month" integer go into
 * StatisticsUnitObject, and each is 0 when its key is missing.
 */
package com.dortatec.sdk.coupon.coupon.statistics

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonParser

class StatisticsUnitParser : JsonParser<Any>{
    companion object {
        val instance = StatisticsUnitParser()
    }

    fun parseStatisticsUnit(jsonObject: JSONObject): StatisticsUnitObject {
        return StatisticsUnitObject(jsonObject.getIntValue("day"), jsonObject.getIntValue("month"))
    }

    override fun  parse(jsonObject: JSONObject): Any {
        return parseStatisticsUnit(jsonObject)
    }
}
