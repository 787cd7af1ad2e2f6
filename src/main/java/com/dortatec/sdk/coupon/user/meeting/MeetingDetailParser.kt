/*
 * Maps a meeting detail JSON object onto MeetingDetailObject, converting coupon_type and status
 * through their enums.
 */
package com.dortatec.sdk.coupon.user.meeting

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.http.JsonParser
import com.dortatec.sdk.http.getStringOrEmpty

class MeetingDetailParser : JsonParser<MeetingDetailObject> {
    override fun parse(jsonObject: JSONObject) = with(jsonObject) {
        // Arguments are positional, so their order must track the MeetingDetailObject constructor;
        // for example memo fills memos and meeting_marker fills createMan. The five time fields
        // are read with getIntValue and widened to Long, so they carry only Int-range values, and
        // an unknown status such as 7 becomes ALL.
        MeetingDetailObject(
            getLongValue("id"),
            getIntValue("mall_id"),
            getStringOrEmpty("title"),
            getStringOrEmpty("address"),
            getStringOrEmpty("content"),
            getStringOrEmpty("act_key"),
            getStringOrEmpty("clt_key"),
            getStringOrEmpty("clt_name"),
            getStringOrEmpty("clt_phone"),
            getIntValue("climit"),
            getIntValue("overage"),
            CouponType.fromType(getIntValue("coupon_type")),
            getIntValue("ctime").toLong(),
            getIntValue("stime").toLong(),
            getIntValue("etime").toLong(),
            getIntValue("validbtime").toLong(),
            getIntValue("validetime").toLong(),
            getStringOrEmpty("memo"),
            getStringOrEmpty("qrcode"),
            MeetingStatus.fromType(getIntValue("status")),
            getIntValue("face_value"),
            getStringOrEmpty("meeting_marker"),
            getIntValue("limit_car")
        )
    }
}
