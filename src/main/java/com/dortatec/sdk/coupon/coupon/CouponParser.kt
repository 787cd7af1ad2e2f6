/*
 * Maps a fastjson JSONObject onto a CouponObject and renames wire keys such as ctime, stime and
 * etime to the time fields.
 */
package com.dortatec.sdk.coupon.coupon

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

class CouponParser : JsonParser<Any> {

    /**
     * Delegates to parseCoupon, so JsonParser<Any> callers get a CouponObject typed as Any.
     */
    override fun parse(jsonObject: JSONObject): Any {
        return parseCoupon(jsonObject)
    }

    fun parseCoupon(jsonObject: JSONObject): CouponObject {
        // Absent numeric keys read as 0. A missing type therefore becomes CouponType.TIME, not
        // NONE, and a missing ex_type becomes ExtendType.ALL. The argument order must follow
        // CouponObject's constructor.
        return CouponObject(jsonObject.getIntValue("type"),
                jsonObject.getIntValue("face_value"),
                JsonHelper.getStringOrEmpty(jsonObject, "vpl"),
                jsonObject.getIntValue("status"),
                jsonObject.getLongValue("ctime"),
                jsonObject.getLongValue("stime"),
                jsonObject.getLongValue("etime"),
                jsonObject.getIntValue("ex_type"),
                JsonHelper.getStringOrEmpty(jsonObject, "memo1"),
                JsonHelper.getStringOrEmpty(jsonObject, "memo2"),
                JsonHelper.getStringOrEmpty(jsonObject, "memo3"),
                JsonHelper.getStringOrEmpty(jsonObject, "seller"),
                JsonHelper.getStringOrEmpty(jsonObject, "wx_url"),
                jsonObject.getLongValue("id"))
    }

}
