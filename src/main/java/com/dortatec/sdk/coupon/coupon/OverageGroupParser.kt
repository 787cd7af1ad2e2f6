/*
 * Builds an OverageGroup from a JSON object holding two arrays, "convenient" and "safe". Each
 * array goes through parseOverages, which turns every element into an OverageObject. The field
 * mapping repeats OverageParser's, so a change to one must be made in both.
 */
package com.dortatec.sdk.coupon.coupon

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

/**
 * Unlike the other parsers here, this one has a public constructor and no shared instance.
 */
class OverageGroupParser : JsonParser<OverageGroup> {

    /**
     * Produces entries in the same order as the array, one OverageObject per element.
     */
    private fun parseOverages(jsonArray: JSONArray): List<OverageObject> {
        val overages = ArrayList<OverageObject>()
        for (i in 0 until jsonArray.size) {
            // The cast throws if an element is not a JSON object, and that ends the whole parse
            // rather than skipping the element.
            val jsonObject = jsonArray[i] as JSONObject
            if (jsonObject != null) {
                // Missing int keys read as 0. "type" is mapped through CouponType.fromType.
                overages.add(
                    OverageObject(
                        JsonHelper.getStringOrEmpty(jsonObject, "verification"),
                        jsonObject.getIntValue("item_id"),
                        jsonObject.getIntValue("ex_type"),
                        CouponType.fromType(jsonObject.getIntValue("type")),
                        jsonObject.getIntValue("face_value"),
                        jsonObject.getIntValue("valid_period"),
                        jsonObject.getIntValue("insert_time"),
                        jsonObject.getIntValue("end_time"),
                        jsonObject.getIntValue("tn"),
                        jsonObject.getIntValue("residue"),
                        jsonObject.getIntValue("now_time"),
                        jsonObject.getIntValue("scan_valid_period"),
                        jsonObject.getIntValue("qr_type"),
                        JsonHelper.getStringOrEmpty(jsonObject, "record_id")
                    )
                )
            }

        }
        return overages
    }

    override fun parse(jsonObject: JSONObject): OverageGroup {
        // Both arrays are read before either is parsed, and they are passed to OverageGroup in the
        // same order, convenient first.
        val convenientJsonArray = JsonHelper.getJsonArrayOrEmpty(jsonObject, "convenient")
        val safeJsonArray = JsonHelper.getJsonArrayOrEmpty(jsonObject, "safe")
        return OverageGroup(
            parseOverages(convenientJsonArray),
            parseOverages(safeJsonArray)
        )
    }
}
