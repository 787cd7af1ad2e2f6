/*
 * Maps one element of the self_coupon array to a SelfCouponObject through one shared parser.
 */
package com.dortatec.sdk.coupon.coupon.items

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonParser
import com.dortatec.sdk.http.getStringOrEmpty

/** 自营券Json解析器 */
class SelfCouponParser : JsonParser<SelfCouponObject> {

    companion object SelfCouponParserCompanion {
        /**
         * A shared single instance; parse keeps no state.
         */
        private val instance = SelfCouponParser()

        fun getInstance(): SelfCouponParser {
            return instance
        }
    }

    /**
     * Absent numeric keys read as 0 through getIntValue; the type codes go through unresolved,
     * which leaves the enum lookup to the object.
     */
    override fun parse(jsonObject: JSONObject): SelfCouponObject {
        return SelfCouponObject(
                id = jsonObject.getIntValue("id"),
                typeCode = jsonObject.getIntValue("type"),
                extendTypeCode = jsonObject.getIntValue("ex_type"),
                faceValue = jsonObject.getIntValue("face_value"),
                availableTime = jsonObject.getStringOrEmpty("available_time")
        )
    }
}
