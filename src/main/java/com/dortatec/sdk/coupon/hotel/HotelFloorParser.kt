/*
 * Turns a JSON response's "records" array into a FloorList holding one Floor per record; parse is
 * the JsonParser entry point and simply hands the object to parseFloors.
 */
package com.dortatec.sdk.coupon.hotel

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

/**
 * JSON 解析
 * @see [FloorList]
 */

class HotelFloorParser : JsonParser<Any?> {
    /**
     * 转换层次
     */

    fun parseFloors(json: JSONObject): FloorList {
        val records = JsonHelper.getJsonArrayOrEmpty(json, "records")
        val floors: MutableList<Floor> = ArrayList<Floor>()
        val recordNumber: Int = records.size
        for (idx in 0 until recordNumber) {
            val record: JSONObject = records.getJSONObject(idx)
            // getIntValue yields 0 for a missing key, so a record without "floor" produces floor 0
            // rather than an error.
            val floor: Int = record.getIntValue("floor")
            val startRoom: Int = record.getIntValue("start_room_num")
            val endRoom: Int = record.getIntValue("end_room_num")
            // Room numbers arrive as ints but are kept as text, e.g. start_room_num 101 becomes
            // "101".
            floors.add(Floor(floor, startRoom.toString(), endRoom.toString()))
        }
        return FloorList(floors)
    }

    override fun parse(json: JSONObject): Any? {
        return parseFloors(json)
    }
}
