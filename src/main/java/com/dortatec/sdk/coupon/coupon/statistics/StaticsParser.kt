/*
 * Builds StaticsObject from a coupon statistics response. It mirrors HotelStaticsParser but reads
 * "total_face_value" and the per-record "face_value" in place of the income keys.
 */
package com.dortatec.sdk.coupon.coupon.statistics

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

class StaticsParser : JsonParser<Any> {

    fun parseStatics(json: JSONObject): StaticsObject {
        val totalCount = json.getIntValue("total_count")
        val totalFaceValue = json.getIntValue("total_face_value")
        val recordsArray = JsonHelper.getJsonArrayOrEmpty(json, "records")
        val chartItems = ArrayList<ChartItem>()
        // Each "records" entry becomes one ChartItem, kept in order. A missing count or value
        // reads as 0, and an empty array yields an empty item list.
        for (i in 0 until recordsArray.size) {
            val recordItem = recordsArray.getJSONObject(i)
            val faceValue = recordItem.getIntValue("face_value")
            val count = recordItem.getIntValue("count")
            val time = JsonHelper.getStringOrEmpty(recordItem, "time")
            chartItems.add(ChartItem(faceValue, count, time))
        }
        return StaticsObject(Chart(totalFaceValue, totalCount, chartItems))
    }

    override fun parse(jsonObject: JSONObject): Any{
        return parseStatics(jsonObject)
    }
}
