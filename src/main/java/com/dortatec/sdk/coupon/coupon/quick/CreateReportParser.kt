/*
 * Builds a CreateReportObject from the stime, etime, total and balance integers, in constructor
 * order; missing keys read as 0.
 */
package com.dortatec.sdk.coupon.coupon.quick

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonParser

internal class CreateReportParser : JsonParser<CreateReportObject> {
    override fun parse(jsonObject: JSONObject): CreateReportObject {
        return CreateReportObject(
            jsonObject.getIntValue("stime"),
            jsonObject.getIntValue("etime"),
            jsonObject.getIntValue("total"),
            jsonObject.getIntValue("balance")
        )
    }
}
