/*
 * Builds the JSON request body for a meeting coupon by writing each field under its wire key and
 * returning the same object, so calls can be chained. Time values go out as given, except the two
 * validity bounds, which are converted from milliseconds to seconds.
 */
package com.dortatec.sdk.coupon.user.meeting.param

import com.dortatec.sdk.coupon.JSONParams

class MeetingObjectParams : JSONParams() {
    fun address(address: String) = this.also { put("address", address) }

    fun climit(climit: Int) = this.also { put("climit", climit) }

    fun cltName(cltName: String) = this.also { put("clt_name", cltName) }

    fun cltPhone(cltPhone: String) = this.also { put("clt_phone", cltPhone) }

    fun content(content: String) = this.also { put("content", content) }

    /**
     * Stored as passed, with no unit conversion, unlike the validity bounds below.
     */
    fun eTime(eTime: Long) = this.also { put("etime", eTime) }

    fun faceValue(faceValue: Int) = this.also { put("face_value", faceValue) }

    fun id(id: Long) = this.also { put("id", id) }

    fun limitCar(limitCar: Int) = this.also { put("limit_car", limitCar) }

    fun memo(memos: String) = this.also { put("memo", memos) }

    fun overage(overage: Int) = this.also { put("overage", overage) }

    fun sTime(sTime: Long) = this.also { put("stime", sTime) }

    fun title(title: String) = this.also { put("title", title) }

    fun type(type: Int) = this.also { put("coupon_type", type) }

    /**
     * Integer division truncates milliseconds to whole seconds, so 1500 is sent as 1 and 999 as 0.
     */
    fun validEndTime(validEndTime: Long) = this.also { put("validetime", validEndTime / 1000) }

    /**
     * Converted the same way as the end bound, so both validity bounds reach the server in
     * seconds.
     */
    fun validStartTime(validStartTime: Long) = this.also { put("validbtime", validStartTime / 1000) }
}
