/*
 * Builds the request parameters for issuing a hotel coupon. Each setter writes one key into the
 * inherited JSONParams and returns the same instance, so calls can be chained in any order.
 */
package com.dortatec.sdk.coupon.hotel.params

import com.dortatec.sdk.coupon.JSONParams

/**
 * 酒店优惠券的发行 API 参数
 */
class HotelCouponIssueParams : JSONParams() {
    /**
     * 车牌号码
     */
    fun plateNumber(vpl: String): HotelCouponIssueParams {
        put("vpl", vpl)
        return this
    }

    /**
     * 住宿天数
     */
    fun day(day: Int): HotelCouponIssueParams {
        put("day", day)
        return this
    }

    /**
     * 价格，单位为分
     */
    fun price(fen: Int): HotelCouponIssueParams {
        // The amount is in fen, so 1500 stands for 15.00 yuan.
        put("price", fen)
        return this
    }

    /**
     * 入住时间，unixtime()
     */
    fun inTime(unixtime: Int): HotelCouponIssueParams {
        // Takes Unix time in seconds as an Int, matching the other time setter.
        put("in_time", unixtime)
        return this
    }

    /**
     * 入远发票时间
     */
    fun checkInTime(unixtime: Int): HotelCouponIssueParams {
        put("check_in_time", unixtime)
        return this
    }

    /**
     * 优惠券 ID
     */
    fun couponId(id: Int): HotelCouponIssueParams {
        // Stored under "coupon_id"; the method name and the key differ.
        put("coupon_id", id)
        return this
    }


    /**
     * 房间号
     */
    fun roomNum(roomNum: String): HotelCouponIssueParams {
        put("room_num", roomNum)
        return this
    }

    /**
     * memo1 to memo3 accept null and pass it to put unchanged.
     */
    fun memo1(text: String?): HotelCouponIssueParams {
        put("memo1", text)
        return this
    }

    fun memo2(text: String?): HotelCouponIssueParams {
        put("memo2", text)
        return this
    }

    fun memo3(text: String?): HotelCouponIssueParams {
        put("memo3", text)
        return this
    }
}
