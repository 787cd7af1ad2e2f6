/*
 * Turns a coupon-detail JSON response into a CouponDetailObject. Parking records come from the
 * top-level "parking_info" array, and every other field comes from the "common_info" object. parse
 * forwards to parseCouponDetail, so callers can also use the typed method directly.
 */
package com.dortatec.sdk.coupon.coupon.statistics

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

/**
 * 停车劵详细信息解析器
 */
class CouponDetailParser : JsonParser<Any> {
     /**
      * Numeric fields use fastjson getIntValue and getLongValue, which yield 0 for a missing key,
      * so an absent field becomes 0 rather than an error.
      */
     fun parseCouponDetail(jsonObject: JSONObject): CouponDetailObject {
        val commonInfo = JsonHelper.getJsonObjectOrEmpty(jsonObject, "common_info")
        val parkingInfoList = ArrayList<ParkingInfo>()
        val parkingInfoArray = JsonHelper.getJsonArrayOrEmpty(jsonObject, "parking_info")
        // Records keep the array's order, and an empty array gives an empty list.
        for (i in 0 until parkingInfoArray.size) {
            val item = parkingInfoArray.getJSONObject(i)
            parkingInfoList.add(ParkingInfo(item.getLongValue("in_time"), item.getLongValue("out_time"),
                    item.getIntValue("stay_time"), item.getIntValue("charge")))
        }
        // Arguments are positional and many share a type, so a swap still compiles. Key mapping:
        // ctime is sendTime, stime and etime are the coupon window, validbtime and validetime are
        // the record window, total_derate is relief, and person is sendPeople.
        return CouponDetailObject(CouponType.fromType(commonInfo.getIntValue("type")), commonInfo.getIntValue("face_value"),
                JsonHelper.getStringOrEmpty(commonInfo, "vpl"), commonInfo.getIntValue("status"),
                commonInfo.getLongValue("ctime"), ExtendType.fromType(commonInfo.getIntValue("ex_type")),
                commonInfo.getLongValue("stime"), commonInfo.getLongValue("etime"),
                commonInfo.getLongValue("validbtime"), commonInfo.getLongValue("validetime"),
                commonInfo.getIntValue("in_time"), commonInfo.getIntValue("total_stay_time"),
                JsonHelper.getStringOrEmpty(commonInfo, "memo1"),
                JsonHelper.getStringOrEmpty(commonInfo, "memo2"),
                JsonHelper.getStringOrEmpty(commonInfo, "memo3"),
                JsonHelper.getStringOrEmpty(commonInfo, "person"),
                commonInfo.getIntValue("mode"), commonInfo.getIntValue("total_derate"),
                JsonHelper.getStringOrEmpty(commonInfo, "available_time"),
                JsonHelper.getStringOrEmpty(commonInfo, "deduction_time"),
                commonInfo.getIntValue("deduction_sheet"),
                commonInfo.getIntValue("count_deduction_sheet"),
                parkingInfoList)
    }

    override fun parse(jsonObject: JSONObject): Any {
        return parseCouponDetail(jsonObject)
    }
}
