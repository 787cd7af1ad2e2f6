/*
 * Turns one issuing-limit JSON object into a StatisticsLimitDetailObject covering period, coupon
 * type, face value, both limits, insert time and issued count.
 */
package com.dortatec.sdk.coupon.coupon.statistics

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

class StatisticsLimitDetailParser : JsonParser<Any> {
    fun parseStatisticsLimitDetail(jsonObject: JSONObject): StatisticsLimitDetailObject {
        val period = JsonHelper.getStringOrEmpty(jsonObject, "period")
        val couponType = CouponType.fromType(jsonObject.getIntValue("coupon_type"))
        val faceValue = jsonObject.getIntValue("face_value")
        // origin_limit and now_limit are read as nullable Integer and asserted with !!, so a
        // response missing either one throws NullPointerException. The other numeric keys default
        // to 0.
        val originLimit = jsonObject.getInteger("origin_limit")
        val nowLimit = jsonObject.getInteger("now_limit")
        val insertTime = jsonObject.getIntValue("insert_time")
        val issueNum = jsonObject.getIntValue("issue_num")
        return StatisticsLimitDetailObject(period, couponType, faceValue, originLimit!!, nowLimit!!,
                insertTime, issueNum)
    }

    override fun parse(jsonObject: JSONObject): Any {
        return parseStatisticsLimitDetail(jsonObject)
    }
}
