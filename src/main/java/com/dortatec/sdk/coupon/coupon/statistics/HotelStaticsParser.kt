/*
 * Builds HotelStatics from a statistics response. Totals come from "total_count" and
 * "total_income", and each "records" entry becomes one ChartItem, in order.
 */
package com.dortatec.sdk.coupon.coupon.statistics

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

class HotelStaticsParser : JsonParser<Any> {

    fun parseHotelStatics(json: JSONObject): HotelStatics {
        val totalCount = json.getIntValue("total_count")
        val totalFaceValue = json.getIntValue("total_income")
        val recordsArray = JsonHelper.getJsonArrayOrEmpty(json, "records")
        val chartItems = ArrayList<ChartItem>()
        for (i in 0 until recordsArray.size) {
            val recordItem = recordsArray.getJSONObject(i)
            val faceValue = recordItem.getIntValue("income")
            val count = recordItem.getIntValue("count")
            val time = JsonHelper.getStringOrEmpty(recordItem, "time")
            chartItems.add(ChartItem(faceValue, count, time))
        }
        // Chart takes the income total before the count, and each ChartItem takes income, count
        // and time. Income goes where the coupon version stores face value, and missing numbers
        // become 0.
        return HotelStatics(Chart(totalFaceValue, totalCount, chartItems))
    }

    override fun parse(jsonObject: JSONObject): Any {
        return parseHotelStatics(jsonObject)
    }
}
