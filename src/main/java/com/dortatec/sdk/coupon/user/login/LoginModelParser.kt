/*
 * Turns a login response JSON object into a LoginModel. parse reads the top-level id, token and
 * user group, builds a UserInfoObject from many flat keys of the same object, maps login_type and
 * meeting_auth to a Role, and hands config_item to parseConfig. Missing numbers read as 0 through
 * fastjson's getIntValue and strings go through getStringOrEmpty, so an incomplete response still
 * yields a model.
 */
package com.dortatec.sdk.coupon.user.login

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.coupon.user.info.ConfigItem
import com.dortatec.sdk.coupon.user.info.HotelCouponStartMode
import com.dortatec.sdk.coupon.user.info.PayType
import com.dortatec.sdk.coupon.user.info.UserInfoObject
import com.dortatec.sdk.http.JsonParser
import com.dortatec.sdk.http.getStringOrEmpty

/**
 * Summary for user login
 *
 */
class LoginModelParser : JsonParser<LoginModel> {
    override fun parse(jsonObject: JSONObject) = with(jsonObject) {
        val id = getIntValue("id")
        val token = getStringOrEmpty("token")
        val userGroup = getIntValue("user_group")
        val userInfoObject = UserInfoObject(
            username = getStringOrEmpty("username"),
            name = getStringOrEmpty("name"),
            eMail = getStringOrEmpty("email"),
            phone = getStringOrEmpty("phone"),
            address = getStringOrEmpty("address"),
            userType = PayType.fromType(getIntValue("user_type")),
            supports = getStringOrEmpty("supports"),
            originLimit = getIntValue("origin_limit"),
            nowLimit = getIntValue("now_limit"),
            chargeVisible = getIntValue("charge_visible") == 1,
            qrCode = getStringOrEmpty("qrcode"),
            qrCodeValidPeriod = getIntValue("qrcode_valid_period"),
            qrCodeLimit = getIntValue("qrcode_limit"),
            quickSend = run {
                // Only quick_send keeps an absent key apart from a zero: absence gives -1, where
                // getIntValue alone would have returned 0.
                if (containsKey("quick_send")) {
                    getIntValue("quick_send")
                } else {
                    -1
                }
            },
            issueMode = getIntValue("issue_mode"),
            issueModeSupport = getIntValue("issue_mode_support"),
            qrcodeModeSupport = getIntValue("qrcode_mode_support"),
            onlineAgreement = -getIntValue("online_agreement"),
            pigeonId = getStringOrEmpty("pigeon_id"),
            hourLimit = getIntValue("hour_climit"),
            moneyLimit = getIntValue("money_climit"),
            numberLimit = getIntValue("num_climit"),
            parkCode = getIntValue("mid"),
            parkingName = getStringOrEmpty("park_name"),
            beforeCheckIn = getIntValue("before_check_in"),
            afterCheckOut = getIntValue("after_check_out"),
            roomCouponLimit = getIntValue("room_coupon_limit"),
            onlinePay = getIntValue("online_pay_support") == 1,
            hotelCouponMode = HotelCouponStartMode.fromType(getIntValue("validbtime_type")),
            endTimeForInCarMode = getIntValue("end_time_point"),
            configItem = parseConfig(this)
        )
        //根据来自服务器的类型值获取对应的角色
        val loginType = getIntValue("login_type")
        // meeting_auth only matters when login_type is 3.
        val meetingAuth = getIntValue("meeting_auth")
        // Example: login_type 3 with meeting_auth 0 gives HOTEL_MANAGER, and any other
        // meeting_auth gives HOTEL_MEETING_MANAGER; an absent login_type reads as 0 and, like any
        // unlisted value, falls to MERCHANT.
        val role = when (loginType) {
            1 -> Role.HOTEL_MERCHANT
            2 -> Role.HOTEL_STAFF
            3 -> if (meetingAuth == 0) Role.HOTEL_MANAGER else Role.HOTEL_MEETING_MANAGER
            4 -> Role.HOTEL_FOREGROUND
            5 -> Role.HOTEL_CLERK
            6 -> Role.CLERK
            else -> Role.MERCHANT
        }
        val loginModel = LoginModel(id, token, role, userGroup, userInfoObject)
        return@with loginModel
    }

    /**
     * Reads the nested config_item object; parse passes the whole response, so the key is looked
     * up at its top level.
     */
    fun parseConfig(jsonObject: JSONObject): ConfigItem {
        //config_item信息
        val serviceConfig: JSONObject?
        if (!jsonObject.containsKey("config_item")) {
            // Without config_item, returns a fixed ConfigItem at once and reads no nested field.
            return ConfigItem(",", "", "", "", "")
        }
        // From here config_item is expected to hold a JSON object; each field below falls back
        // through getStringOrEmpty.
        serviceConfig = jsonObject.getJSONObject("config_item")
        val logo = serviceConfig.getStringOrEmpty("logo")
        val telephone = serviceConfig.getStringOrEmpty("telephone")
        //公众号二维码
        val officialUrl = serviceConfig.getStringOrEmpty("official_url")
        val agreement = serviceConfig.getStringOrEmpty("agreement")
        val companyId = serviceConfig.getStringOrEmpty("company_id")

        // Arguments are positional, in the order logo, telephone, official URL, agreement, company
        // id.
        return ConfigItem(logo, telephone, officialUrl, agreement, companyId)
    }

}
