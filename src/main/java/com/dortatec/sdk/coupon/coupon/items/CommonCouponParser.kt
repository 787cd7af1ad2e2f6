/*
 * Maps one JSON object to a CommonCouponObject through a single shared parser; CouponItemsParser
 * hands it each element of the common_coupon array.
 */
package com.dortatec.sdk.coupon.coupon.items

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.http.JsonParser
import com.dortatec.sdk.http.getStringOrEmpty

/** 公共券Json解析器 */
class CommonCouponParser : JsonParser<CommonCouponObject> {

    companion object CommonCouponParserCompanion {
        /**
         * Created once with the class; parse keeps no state, so every caller can share it.
         */
        private val instance = CommonCouponParser()

        fun getInstance(): CommonCouponParser {
            return instance
        }
    }

    /**
     * Missing numeric keys read as 0 through fastjson getIntValue, and the type codes are turned
     * into enums here rather than inside the object.
     */
    override fun parse(jsonObject: JSONObject): CommonCouponObject {
        return CommonCouponObject(
                id = jsonObject.getIntValue("id"),
                title = jsonObject.getStringOrEmpty("title"),
                location = jsonObject.getStringOrEmpty("location"),
                park = jsonObject.getStringOrEmpty("park"),
                type = CouponType.fromType(jsonObject.getIntValue("type")),
                exType = ExtendType.fromType(jsonObject.getIntValue("ex_type")),
                count = jsonObject.getIntValue("count"),
                faceValue = jsonObject.getIntValue("face_value"),
                availableTime = jsonObject.getStringOrEmpty("available_time")
        )
    }
}
