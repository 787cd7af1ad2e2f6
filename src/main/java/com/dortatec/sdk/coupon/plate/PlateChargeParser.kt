/*
 * Turns a JSON object into a PlateCharge holding its integer "charge" field; callers share one
 * instance through instance, because the constructor is private.
 */
package com.dortatec.sdk.coupon.plate

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonParser

/**
 * 车辆信息数据解析
 */
internal class PlateChargeParser private constructor() : JsonParser<PlateCharge> {

    override fun parse(jsonObject: JSONObject): PlateCharge {
        return PlateCharge(jsonObject.getIntValue("charge"))
    }

    /**
     * Returns the same result as parse, typed as Any.
     */
    fun parseObject(jsonObject: JSONObject): Any {
        return parse(jsonObject)
    }

    companion object {
        private val INSTANCE = PlateChargeParser()

        val instance: PlateChargeParser
            get() = INSTANCE
    }
}
