/*
 * Maps a JSON object's "vpl", "in_time" and "stay_time" fields onto a PlateObject, and parseObject
 * returns that same result typed as Any.
 */
package com.dortatec.sdk.coupon.plate

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

class PlateObjectParser : JsonParser<PlateObject> {

    /**
     * 车辆信息数据解析
     */
    override fun parse(jsonObject: JSONObject): PlateObject {
        // fastjson's getLongValue gives 0 when "in_time" is missing or null.
        return PlateObject(
                plateNumber = JsonHelper.getStringOrEmpty(jsonObject, "vpl"),
                time = jsonObject.getLongValue("in_time"),
                stayTime = JsonHelper.getStringOrEmpty(jsonObject, "stay_time")
        )
    }

    fun parseObject(jsonObject: JSONObject): Any {
        return parse(jsonObject)
    }
}
