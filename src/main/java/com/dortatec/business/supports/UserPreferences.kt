/*
 * Keeps the signed-in user's profile and settings in one private SharedPreferences file, and
 * stores every value as a string. saveUserInfo flattens a user info object into a key map and
 * passes it to putAll. putAll writes plain values with toString and any other value as Gson JSON,
 * and the typed getters parse those strings back. The role, coupon-type and hotel-flag helpers
 * read from the same file, and each write is committed synchronously on the calling thread.
 */
package com.dortatec.business.supports

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.dortatec.business.BusinessApplication
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.features.paycoupon.config.PayCouponType
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.user.info.UserInfoObject
import com.dortatec.sdk.coupon.user.login.Role

/**
 * 用户信息，SP存储
 */
object UserPreferences {

    /**
     * Opened on first use, so BusinessApplication.CONTEXT must already be set by then; the file
     * name ends with PrefKeys.DB_SUFFIX.
     */
    private val userDB: SharedPreferences by lazy {
        BusinessApplication.CONTEXT.getSharedPreferences("com_github_lanvetix_next_kvdb_${PrefKeys.DB_SUFFIX}", Context.MODE_PRIVATE)!!
    }

    /**
     * Overwrites every listed key in one pass and always sets RESET_FLAG to false; the user type
     * and hotel coupon mode are stored as their type() values.
     */
    fun saveUserInfo(model: UserInfoObject) {
        val supports = model.supports
        val type = model.userType
        val data = hashMapOf<String, Any>(
                PrefKeys.USER_TYPE to type.type(),
                PrefKeys.SUPPORTS to supports,
                PrefKeys.NAME to model.name,
                PrefKeys.PHONE to model.phone,
                PrefKeys.ORIGIN_LIMIT to model.originLimit,
                PrefKeys.NOW_LIMIT to model.nowLimit,
                PrefKeys.CHARGE_VISIBLE to model.chargeVisible,
                PrefKeys.QR_CODE to model.qrCode,
                PrefKeys.QR_CODE_VALID_PERIOD to model.qrCodeValidPeriod,
                PrefKeys.QR_CODE_LIMIT to model.qrCodeLimit,
                PrefKeys.ISSUE_MODE to model.issueMode,
                PrefKeys.ISSUE_MODE_SUPPORT to model.issueModeSupport,
                PrefKeys.QRCODE_MODE_SUPPORT to model.qrcodeModeSupport,
                PrefKeys.QUICK_SEND to model.quickSend,
                PrefKeys.ONLINE_AGREEMENT to model.onlineAgreement,
                PrefKeys.RESET_FLAG to false,
                PrefKeys.PIGEON_ID to model.pigeonId,
                PrefKeys.BEFORE_CHECK_IN to model.beforeCheckIn,
                PrefKeys.AFTER_CHECK_OUT to model.afterCheckOut,
                PrefKeys.ROOM_COUPON_LIMIT to model.roomCouponLimit,
                PrefKeys.ONLINE_PAY to model.onlinePay,
                PrefKeys.HOTEL_COUPON_MODE to model.hotelCouponMode.type(),
                PrefKeys.END_TIME_FOR_IN_CAR_MODE to model.endTimeForInCarMode
        )
        // putAll commits once per key, so this makes one synchronous disk write for each entry in
        // the map.
        putAll(data)
    }

    fun getRole(): Role {
        return try {
            // ROLE holds Gson JSON. A missing key reads as an empty string, which Gson turns into
            // null; that null, or any parse error, falls back to MERCHANT.
            Gson().fromJson(getString(PrefKeys.ROLE, ""), Role::class.java) ?: Role.MERCHANT
        } catch (e: Exception) {
            Role.MERCHANT
        }
    }

    /**
     * 是否是车场主管角色。
     */
    fun isManager(): Boolean {
        val role = getRole()
        // Because of the MERCHANT fallback, an unset or unreadable role counts as a manager.
        return role != Role.CLERK && role != Role.HOTEL_CLERK
    }

    /**
     * 是否是酒店角色
     */
    fun isHotelRole(): Boolean {
        val role = getRole()
        // Any role other than MERCHANT and CLERK counts, so an unset role, which falls back to
        // MERCHANT, is not a hotel role.
        return role != Role.MERCHANT && role != Role.CLERK
    }

    fun isHotelForeground(): Boolean {
        return try {
            // Parses ROLE itself instead of calling getRole, so an unreadable role gives false
            // rather than the MERCHANT default.
            Gson().fromJson(getString(PrefKeys.ROLE, ""), Role::class.java) == Role.HOTEL_FOREGROUND
        } catch (e: Exception) {
            false
        }
    }

    fun setShopId(value: String) {
        putString(PrefKeys.SHOP_ID, value)
    }

    fun getShopId(): String {
        return getString(PrefKeys.SHOP_ID, "")
    }

    /**
     * 将逗号分隔的字符串解析为整数列表
     */
    private fun parseIntList(value: String): List<Int> {
        // Example: "3,1,3" gives [3, 1], keeping first-occurrence order. An entry with spaces or
        // letters makes toInt throw NumberFormatException, which neither this method nor its
        // callers catch.
        return if (value.isNotEmpty()) {
            value.split(",")
                    .asSequence()
                    .map { it.toInt() }
                    .distinct()
                    .toList()
        } else {
            emptyList()
        }
    }

    /**
     * 存储了的优惠券类型
     */
    fun getStoredCouponTypes(): List<CouponType> {
        // Each stored number is mapped through fromType in the order parseIntList returns it.
        val supports = parseIntList(getString(PrefKeys.SUPPORTS, ""))
        return if (supports.isNotEmpty()) {
            supports.map { CouponType.fromType(it) }
        } else {
            emptyList()
        }
    }

    /**
     * 存储了的缴费券优惠券类型
     */
    fun getStoredPayCouponTypes(): List<PayCouponType> {
        val supports = parseIntList(getString(PrefKeys.SUPPORTS, ""))
        return if (supports.isNotEmpty()) {
            supports.map { PayCouponType.fromType(it) }
        } else {
            emptyList()
        }
    }


    /**
     * Returns the five listed types minus any already stored, in listed order; for example, with
     * TIME and DISCOUNT stored it returns MONEY, TIMES, PERIOD.
     */
    fun getAvailableCouponTypes(): List<CouponType> {
        val types = mutableListOf(
                CouponType.TIME,
                CouponType.MONEY,
                CouponType.TIMES,
                CouponType.PERIOD,
                CouponType.DISCOUNT
        )
        types.removeAll(getStoredCouponTypes())
        return types
    }

    fun getUserName(): String {
        return getString(PrefKeys.USER_NAME, "")
    }

    /**
     * 是否首次启动
     */
    fun isFirstRun(): Boolean {
        // True only when FIRST_RUN holds a number below 1; when the key is absent, the default 1
        // makes it false.
        return getInt(PrefKeys.FIRST_RUN, 1) < 1
    }

    /**
     * 设置指定Key
     */
    private fun putValue(key: String, value: String) {
        // Every setter in this object goes through here; commit writes synchronously and its
        // boolean result is ignored.
        userDB.edit()
                .putString(key, value)
                .commit()
    }

    // 清除用户名，按需清除标记
    fun clearUserInfo(clearFlag: Boolean = true) {
        // Removes only USER_NAME and, by default, HOTEL_FLAG; the fields written by saveUserInfo
        // stay.
        remove(PrefKeys.USER_NAME)
        if (clearFlag) {
            remove(PrefKeys.HOTEL_FLAG)
        }
    }

    /**
     * 移除指定Key
     */
    fun remove(key: String) {
        userDB.edit()
                .remove(key)
                .commit()
    }

    /**
     * 移除指定Key
     */
    fun removeAll(vararg keys: String) {
        // Each key is removed with its own commit.
        for (key in keys) {
            remove(key)
        }
    }

    /**
     * SP,取出String
     */
    fun getString(key: String, defaultValue: String): String {
        return userDB.getString(key, defaultValue) ?: defaultValue
    }

    /**
     * SP,取出int
     */
    fun getInt(key: String, defaultValue: Int): Int {
        // Values are kept as strings, so stored text that is not a decimal integer makes toInt
        // throw.
        return getString(key, defaultValue.toString())
                .toInt()
    }

    /**
     * SP,保存Long内容
     */
    fun putLong(key: String, value: Long) {
        putValue(key, value.toString())
    }

    /**
     * SP,取出Boolean
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // toBoolean gives true only for "true" in any letter case; any other stored text reads as
        // false.
        return getString(key, defaultValue.toString())
                .toBoolean()
    }

    /**
     * SP,批量保存值
     */
    fun <T> putAll(kvMap: HashMap<String, T>) {
        for ((key, value) in kvMap) {
            // Boxed numbers, strings and booleans are stored with toString so that getInt and
            // getBoolean can parse them back; any other value becomes Gson JSON.
            if (value is Int || value is Long || value is String || value is Float || value is Double || value is Boolean) {
                putValue(key, value.toString())
            } else {
                putValue(key, Gson().toJson(value))
            }
        }
    }

    /**
     * SP,保存值
     */
    fun putString(key: String, value: String) {
        putValue(key, value)
    }

    /**
     * SP,保存值
     */
    fun putInt(key: String, value: Int) {
        putValue(key, value.toString())
    }

    /**
     * SP,保存Boolean内容
     */
    fun putBoolean(key: String, value: Boolean) {
        putValue(key, value.toString())
    }


    /**
     * 酒店停车设置的某个状态信息
     */
    fun setFlag(value: Boolean) {
        UserPreferences.putBoolean(PrefKeys.HOTEL_FLAG, value)
    }

    /**
     * HOTEL_FLAG is stored as "true" or "false" by setFlag and reads as false when absent.
     */
    fun getFlag(): Boolean {
        return getBoolean(PrefKeys.HOTEL_FLAG, false)
    }


}
