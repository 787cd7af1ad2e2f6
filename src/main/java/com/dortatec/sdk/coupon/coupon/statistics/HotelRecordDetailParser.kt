/*
 * Turns a room-record JSON response into a HotelRecordDetailObject. Scalars come from
 * "common_info", and parking records come, in array order, from "parking_info". parse forwards to
 * parseHotelRecordDetail.
 */
package com.dortatec.sdk.coupon.coupon.statistics

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

class HotelRecordDetailParser : JsonParser<Any> {
    fun parseHotelRecordDetail(jsonObject: JSONObject): HotelRecordDetailObject {
        val commonInfo = JsonHelper.getJsonObjectOrEmpty(jsonObject, "common_info")
        //解析停车记录信息
        val parkingInfoList = ArrayList<ParkingInfo>()
        val parkingInfoArray = JsonHelper.getJsonArrayOrEmpty(jsonObject, "parking_info")
        for (i in 0 until parkingInfoArray.size) {
            val item = parkingInfoArray.getJSONObject(i)
            // Each record maps in_time and out_time as Long and stay_time and charge as Int, in
            // the constructor's order.
            parkingInfoList.add(ParkingInfo(item.getLongValue("in_time"), item.getLongValue("out_time"),
                item.getIntValue("stay_time"), item.getIntValue("charge")))
        }

        // Arguments are positional, so their order must match the constructor. Missing numeric
        // keys become 0 through getIntValue and getLongValue. Key mapping: ctime is sendTime,
        // validbtime and validetime are startTime and endTime, person is sendMan, channel is
        // payMethod, and fee is payMoney.
        return HotelRecordDetailObject(
            JsonHelper.getStringOrEmpty(commonInfo, "name"),
            JsonHelper.getStringOrEmpty(commonInfo, "room_num"),
            JsonHelper.getStringOrEmpty(commonInfo, "vpl"),
            commonInfo.getIntValue("status"),
            commonInfo.getLongValue("ctime"),
            commonInfo.getLongValue("validbtime"),
            commonInfo.getLongValue("validetime"),
            commonInfo.getIntValue("total_stay_time"),
            JsonHelper.getStringOrEmpty(commonInfo, "memo1"),
            JsonHelper.getStringOrEmpty(commonInfo, "memo2"),
            JsonHelper.getStringOrEmpty(commonInfo, "memo3"),
            JsonHelper.getStringOrEmpty(commonInfo, "person"),
            commonInfo.getIntValue("mode"),
            commonInfo.getIntValue("channel"),
            commonInfo.getIntValue("fee"),
            parkingInfoList
        )
    }

    override fun parse(jsonObject: JSONObject): Any {
        return parseHotelRecordDetail(jsonObject)
    }
}
