/*
 * Parses chart data into a Chart. Total income and total count come from the top level, then one
 * ChartItem is made for each element of the records array, in array order.
 */
package com.dortatec.sdk.coupon.feature.parser

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.coupon.coupon.statistics.Chart
import com.dortatec.sdk.coupon.coupon.statistics.ChartItem
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

/**
 * 图表区域数据JSON解析
 */

class StatisticsParser : JsonParser<Chart> {
    override fun parse(json: JSONObject): Chart = Chart(
        json.getIntValue("total_income"),
        json.getIntValue("total_count"),
        JsonHelper.getJsonArrayOrEmpty(json, "records").let { array ->
            val records = mutableListOf<ChartItem>()
            for (i in 0 until array.size) {
                val item = array.getJSONObject(i)
                val income = item.getIntValue("income")
                val count = item.getIntValue("count")
                // Unlike the numeric fields, time is read with getString, so an absent key leaves
                // it null rather than defaulting to a value.
                val time = item.getString("time")
                records.add(ChartItem(income, count, time))
            }
            records
        }
    )
}
