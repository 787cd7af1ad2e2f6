/*
 * Reads a TimeRange from the camel-case keys sTime and eTime, not the lowercase stime and etime
 * used elsewhere.
 */
package com.dortatec.sdk.coupon.coupon.quick

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonParser

/**
 * 优惠券拉新
 */
internal class QuickCouponParser : JsonParser<TimeRange> {
    override fun parse(jsonObject: JSONObject): TimeRange {
        return TimeRange(jsonObject.getIntValue("sTime"), jsonObject.getIntValue("eTime"))
    }
}
