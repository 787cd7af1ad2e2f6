/*
 * Builds a CouponItemsObject from one JSON object: three arrays go through the matching per-type
 * parsers, and a comma-separated type string becomes a list of integers.
 */
package com.dortatec.sdk.coupon.coupon.items

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.coupon.supplier.JsonArrayParser
import com.dortatec.sdk.http.JsonParser

/** 停车券分组信息Json解析器 */
class CouponItemsParser : JsonParser<CouponItemsObject> {

    companion object CouponItemsParserCompanion {
        private val instance = CouponItemsParser()

        fun getInstance(): CouponItemsParser {
            return instance
        }
    }

    override fun parse(jsonObject: JSONObject): CouponItemsObject {
        val selfCoupons = JsonArrayParser.parseList(jsonObject, "self_coupon", SelfCouponParser.getInstance())
        val fixedCoupons = JsonArrayParser.parseList(jsonObject, "fixed_coupon", FixedCouponParser.getInstance())
        val commonCoupons = JsonArrayParser.parseList(jsonObject, "common_coupon", CommonCouponParser.getInstance())
        // getString returns null for an absent key; the safe calls then leave couponType empty.
        val couponTypeText = jsonObject.getString("coupon_type")
        val couponType: ArrayList<Int> = arrayListOf()

        // 逗号分隔的类型编号，忽略无法解析的项
        couponTypeText?.split(",")?.forEach {
            // Example: "1,3,x" yields [1, 3]; " 3" is also dropped because toIntOrNull does not
            // trim spaces.
            it.toIntOrNull()?.let { couponType.add(it) }
        }

        // The casts retype each parsed list to its parser's element type.
        @Suppress("UNCHECKED_CAST")
        return CouponItemsObject(couponType,
                selfCoupons as List<SelfCouponObject>,
                fixedCoupons as List<FixedCouponObject>,
                commonCoupons as List<CommonCouponObject>)
    }

}
