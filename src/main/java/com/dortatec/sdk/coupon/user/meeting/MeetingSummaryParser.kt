/*
 * Builds a MeetingSummary from a meeting JSON object, using named arguments and the same enum
 * conversions as the detail parser.
 */
package com.dortatec.sdk.coupon.user.meeting

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.http.JsonParser
import com.dortatec.sdk.http.getStringOrEmpty

class MeetingSummaryParser : JsonParser<MeetingSummary> {
    override fun parse(jsonObject: JSONObject) = with(jsonObject) {
        // overage is the one strict field: getInteger returns null for an absent key and !! then
        // throws NullPointerException, while other missing numbers read as 0.
        MeetingSummary(
            id = getLongValue("id"),
            title = getStringOrEmpty("title"),
            cltName = getStringOrEmpty("clt_name"),
            type = CouponType.fromType(getIntValue("coupon_type")),
            limit = getIntValue("climit"),
            overage = getInteger("overage")!!,
            startTime = getIntValue("stime").toLong(),
            endTime = getIntValue("etime").toLong(),
            createTime = getIntValue("ctime").toLong(),
            validBeginTime = getIntValue("validbtime").toLong(),
            validEndTime = getIntValue("validetime").toLong(),
            status = MeetingStatus.fromType(getIntValue("status")),
            restitution = getIntValue("restitution")
        )
    }
}
