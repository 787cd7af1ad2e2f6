/*
 * Turns the merchant profile JSON into a UserInfoObject, reading each field by its server key and
 * converting flags and enum codes on the way. Integer fields come from fastjson's getIntValue, so
 * a missing key reads as 0. The nested "config_item" object is parsed on its own by
 * parseConfigItem and may give null.
 */
package com.dortatec.sdk.coupon.user.info

import com.alibaba.fastjson.JSONObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.JsonParser

/**
 * 商户用户资料的解析器
 */
internal class UserInfoParser : JsonParser<UserInfoObject> {

	/**
	 * 商户用户资料的解析器
	 *
	 */
	override fun parse(jsonObject: JSONObject): UserInfoObject {
		// Flags are true only for the value 1, so a "charge_visible" of 2 or a missing key gives
		// false. "quick_send" alone defaults to -1 when the key is absent, while a key that is
		// present with a null value still reads as 0. user_type and validbtime_type go through
		// fromType, so for example user_type 5 gives UNKNOWN and validbtime_type 0 gives
		// ROOM_IN_MODE.
		return UserInfoObject(
				username = JsonHelper.getStringOrEmpty(jsonObject, "username"),
				name = JsonHelper.getStringOrEmpty(jsonObject, "name"),
				eMail = JsonHelper.getStringOrEmpty(jsonObject, "email"),
				phone = JsonHelper.getStringOrEmpty(jsonObject, "phone"),
				address = JsonHelper.getStringOrEmpty(jsonObject, "address"),
				userType = PayType.fromType(jsonObject.getIntValue("user_type")),
				supports = JsonHelper.getStringOrEmpty(jsonObject, "supports"),
				originLimit = jsonObject.getIntValue("origin_limit"),
				nowLimit = jsonObject.getIntValue("now_limit"),
				chargeVisible = jsonObject.getIntValue("charge_visible") == 1,
				qrCode = JsonHelper.getStringOrEmpty(jsonObject, "qrcode"),
				qrCodeValidPeriod = jsonObject.getIntValue("qrcode_valid_period"),
				qrCodeLimit = jsonObject.getIntValue("qrcode_limit"),
				/** 停车券快速发放模式  **/
				quickSend = if (jsonObject.containsKey("quick_send"))
					jsonObject.getIntValue("quick_send") else -1,

				issueMode = jsonObject.getIntValue("issue_mode"),
				issueModeSupport = jsonObject.getIntValue("issue_mode_support"),
				qrcodeModeSupport = jsonObject.getIntValue("qrcode_mode_support"),
				onlineAgreement = -jsonObject.getIntValue("online_agreement"),

				pigeonId = JsonHelper.getStringOrEmpty(jsonObject, "pigeon_id"),
				hourLimit = jsonObject.getIntValue("hour_climit"),
				moneyLimit = jsonObject.getIntValue("money_climit"),
				numberLimit = jsonObject.getIntValue("num_climit"),
				parkCode = jsonObject.getIntValue("mid"),
				parkingName = JsonHelper.getStringOrEmpty(jsonObject, "park_name"),
				beforeCheckIn = jsonObject.getIntValue("before_check_in"),
				afterCheckOut = jsonObject.getIntValue("after_check_out"),
				roomCouponLimit = jsonObject.getIntValue("room_coupon_limit"),
				onlinePay = jsonObject.getIntValue("online_pay_support") == 1,
				hotelCouponMode = HotelCouponStartMode.fromType(jsonObject.getIntValue("validbtime_type")),
				endTimeForInCarMode = jsonObject.getIntValue("end_time_point"),
				configItem = parseConfigItem(jsonObject)
		)
	}

	/**
	 * Gives the same result as parse, returned as Any.
	 */
	fun parseObject(jsonObject: JSONObject): Any {
		return parse(jsonObject)
	}

	/**
	 * configItem
	 * @param jsonObject JSONObject
	 * @return ConfigItem
	 */
	fun parseConfigItem(jsonObject: JSONObject): ConfigItem? {
		// An absent key gives a null ConfigItem rather than one with empty fields.
		if (!jsonObject.containsKey("config_item")) {
			return null
		}
		/** 额外配置节点  */
		val configItem: JSONObject = jsonObject.getJSONObject("config_item")

		// Each field is read from the nested object, not from the outer profile.
		return ConfigItem(
				logo = JsonHelper.getStringOrEmpty(configItem, "logo"),
				telephone = JsonHelper.getStringOrEmpty(configItem, "telephone"),
				officialUrl = JsonHelper.getStringOrEmpty(configItem, "official_url"),
				agreement = JsonHelper.getStringOrEmpty(configItem, "agreement"),
				companyId = JsonHelper.getStringOrEmpty(configItem, "company_id")
		)
	}
}
