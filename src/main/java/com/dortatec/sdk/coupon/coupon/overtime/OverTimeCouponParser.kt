/*
 * Maps one JSON object to an OverTimeCouponObject by reading eight integer keys in constructor
 * order. ex_type and type pass through ExtendType.fromType and CouponType.fromType, and the rest
 * are used as they are.
 */
package com.dortatec.sdk.coupon.coupon.overtime

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.http.JsonParser

/**
 * 优惠券叠加
 */
internal class OverTimeCouponParser : JsonParser<OverTimeCouponObject> {

    /**
     * fastjson getIntValue returns 0 for a missing key, so an absent field becomes 0 instead of
     * failing. ctime fills rechargeTime.
     */
    override fun parse(jsonObject: JSONObject): OverTimeCouponObject {
        return OverTimeCouponObject(
            ExtendType.fromType(jsonObject.getIntValue("ex_type")),
            CouponType.fromType(jsonObject.getIntValue("type")),
            jsonObject.getIntValue("face_value"),
            jsonObject.getIntValue("count"),
            jsonObject.getIntValue("issue_num"),
            jsonObject.getIntValue("ctime"),
            jsonObject.getIntValue("stime"),
            jsonObject.getIntValue("etime")
        )
    }
}
