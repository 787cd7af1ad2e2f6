/*
 * Maps one element of the fixed_coupon array to a FixedCouponObject through one shared parser
 * instance.
 */
package com.dortatec.sdk.coupon.coupon.items

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonParser
import com.dortatec.sdk.http.getStringOrEmpty

/** 固定充值券Json解析器 */
class FixedCouponParser : JsonParser<FixedCouponObject> {

    companion object FixedCouponParserCompanion {
        /**
         * A single instance serves all callers; parse reads only its argument.
         */
        private val instance = FixedCouponParser()

        fun getInstance(): FixedCouponParser {
            return instance
        }
    }

    override fun parse(jsonObject: JSONObject): FixedCouponObject {
        // Every integer field, including is_expired and the validbtime and validetime bounds,
        // reads as 0 when its key is missing, so 0 cannot be told apart from an absent value; the
        // raw type codes are passed on for the object to resolve.
        return FixedCouponObject(
                id = jsonObject.getIntValue("id"),
                typeCode = jsonObject.getIntValue("type"),
                extendTypeCode = jsonObject.getIntValue("ex_type"),
                faceValue = jsonObject.getIntValue("face_value"),
                count = jsonObject.getIntValue("count"),
                availableTime = jsonObject.getStringOrEmpty("available_time"),
                isExpired = jsonObject.getIntValue("is_expired"),
                validBeginTime = jsonObject.getIntValue("validbtime"),
                validEndTime = jsonObject.getIntValue("validetime"),
                deductionSheet = jsonObject.getIntValue("deduction_sheet"),
                deductionTime = jsonObject.getStringOrEmpty("deduction_time")
        )
    }
}
