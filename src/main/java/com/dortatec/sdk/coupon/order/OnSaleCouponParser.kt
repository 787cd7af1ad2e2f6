/*
 * Turns one on-sale coupon JSON object into an OnSaleCouponObject by reading eleven fields with
 * fastjson's primitive getters. The "ex_type" and "type" codes are mapped through
 * ExtendType.fromType and CouponType.fromType. The parse override only delegates to parseCoupon,
 * so callers using the JsonParser interface get the same object typed as Any?. The private
 * constructor means the companion's single instance is the only one.
 */
package com.dortatec.sdk.coupon.order

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.http.JsonParser

/**
 * Class: OnSaleCouponParser
 */
class OnSaleCouponParser private constructor() : JsonParser<Any?> {

    /**
     * getIntValue returns 0 for a missing or null key, so an absent field becomes 0 instead of
     * failing. For example, a missing "ex_type" reaches ExtendType.fromType(0). The time fields
     * are read as Int here.
     */
    fun parseCoupon(jsonObject: JSONObject): OnSaleCouponObject {
        //商品id
        val id = jsonObject.getIntValue("id")
        //到账商户id
        val mngUserId = jsonObject.getIntValue("mnguser_id")
        //券类型
        val extendType = ExtendType.fromType(jsonObject.getIntValue("ex_type"))
        //券面值类型
        val packageType = CouponType.fromType(jsonObject.getIntValue("type"))
        //有效数量
        val validCounts = jsonObject.getIntValue("counts")
        //商品价格
        val price = jsonObject.getIntValue("price")
        //面值
        val faceValue = jsonObject.getIntValue("face_value")
        //有效期
        val validPeriod = jsonObject.getIntValue("valid_period")
        //添加时间
        val insertTime = jsonObject.getIntValue("insert_time")
        //开始时间
        val validbTime = jsonObject.getIntValue("validbtime")
        //结束时间
        val valideTime = jsonObject.getIntValue("validetime")
        // Arguments are positional, so their order must match the OnSaleCouponObject constructor
        // exactly.
        return OnSaleCouponObject(
            id,
            mngUserId,
            extendType,
            packageType,
            validCounts,
            price,
            faceValue,
            validPeriod,
            insertTime,
            validbTime,
            valideTime
        )
    }

    override fun parse(jsonObject: JSONObject): Any? {
        return parseCoupon(jsonObject)
    }

    companion object {

        /**
         * Created eagerly and holds no state, so one instance can serve every caller.
         */
        val instance: OnSaleCouponParser = OnSaleCouponParser()
    }
}
