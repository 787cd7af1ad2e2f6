package com.dortatec.business.app

/**
 * Keys of the values that UserPreferences stores. Callers name one key in several forms (a
 * constant, a property, a function, or a member of AppConfigStore); every form of a key returns
 * the same text, so a value written under one form is read back under the others.
 */
object PrefKeys {

    /** Suffix of the preferences file name. */
    const val DB_SUFFIX = "user"

    // Written together by UserPreferences.saveUserInfo from the user info.
    const val USER_TYPE = "user_type"
    const val SUPPORTS = "supports"
    const val NAME = "name"
    const val PHONE = "phone"
    const val ORIGIN_LIMIT = "origin_limit"
    const val NOW_LIMIT = "now_limit"
    const val CHARGE_VISIBLE = "charge_visible"
    const val QR_CODE = "qr_code"
    const val QR_CODE_VALID_PERIOD = "qr_code_valid_period"
    const val QR_CODE_LIMIT = "qr_code_limit"
    const val ISSUE_MODE = "issue_mode"
    const val ISSUE_MODE_SUPPORT = "issue_mode_support"
    const val QRCODE_MODE_SUPPORT = "qrcode_mode_support"
    const val QUICK_SEND = "quick_send"
    const val ONLINE_AGREEMENT = "online_agreement"
    const val RESET_FLAG = "reset_flag"
    const val PIGEON_ID = "pigeon_id"
    const val BEFORE_CHECK_IN = "before_check_in"
    const val AFTER_CHECK_OUT = "after_check_out"
    const val ROOM_COUPON_LIMIT = "room_coupon_limit"
    const val ONLINE_PAY = "online_pay"
    const val HOTEL_COUPON_MODE = "hotel_coupon_mode"
    const val END_TIME_FOR_IN_CAR_MODE = "end_time_for_in_car_mode"

    /** The role, as the JSON of a Role. */
    const val ROLE = "role"
    const val SHOP_ID = "shop_id"
    /** The login token: getUserName() reads it and the requests send it as their token. */
    const val USER_NAME = "user_name"
    const val FIRST_RUN = "first_run"
    const val HOTEL_FLAG = "hotel_flag"
    const val MEETING_ADDRESS = "meeting_address"

    /** Whether the splash page is still to be shown. */
    const val firstRunKey = "show_splash"
    const val roleKey = ROLE
    const val userRole = ROLE
    const val userName = NAME
    const val userPhone = PHONE
    const val qrCodeContent = QR_CODE
    const val supportOnlinePay = ONLINE_PAY
    const val keyCouponRemainCount = NOW_LIMIT
    const val pushAccount = PIGEON_ID
    const val unreadMessageCount = AppConfigStore.loginTypeKey

    // Settings cached per login; logging out removes them.
    const val cachedConfig = "cached_config"
    const val cachedParkInfo = "cached_park_info"
    const val cachedCouponTypes = "cached_coupon_types"
    const val cachedFeatures = "cached_features"
    const val cachedMerchant = "cached_merchant"
    const val cachedPermissions = "cached_permissions"

    /** Safe (1) or quick (0) sending. */
    const val CAN_COUPON = ISSUE_MODE
    const val COUPON_SEND_MODE = ISSUE_MODE
    const val COUPON_MODE = AppConfigStore.COUPON_MODE

    /** The user info's charge switch turns on the car and charge look-up of a plate. */
    fun chargeQueryKey() = CHARGE_VISIBLE

    fun plateSelectNotifyKey() = CHARGE_VISIBLE

    fun autoQueryPlateKey() = CHARGE_VISIBLE

    fun issueModeKey() = ISSUE_MODE

    fun nowLimitKey() = NOW_LIMIT

    /** Hours before check-in, after check-out, and the end hour in the car-park mode. */
    fun startLimitKey() = BEFORE_CHECK_IN

    fun endLimitKey() = AFTER_CHECK_OUT

    fun checkInLimitKey() = END_TIME_FOR_IN_CAR_MODE

    @JvmField
    val appConfigStore = AppConfigStore

    @JvmField
    val appConfig = AppConfigStore

    @JvmField
    val store = AppConfigStore

    object AppConfigStore {

        // Written at login.
        const val tokenKey = USER_NAME
        const val roleKey = ROLE
        const val userGroupKey = "user_group"
        const val telephoneKey = "telephone"
        const val officialUrlKey = "official_url"
        const val agreementKey = "agreement"
        const val mallIdKey = "mall_id"
        const val usernameKey = "username"
        const val passwordKey = "password"
        const val mailIdKey = "mail_id"
        /** The unread record count and the system message count, written after login. */
        const val loginTypeKey = "unread_count"
        const val idPairKey = "system_count"

        const val systemCountKey = idPairKey
        const val badgeKey = "badge"
        const val authorityTimeKey = "authority_time"
        const val COUPON_MODE = "coupon_mode"

        const val contactPhone = telephoneKey
        const val contactLink = officialUrlKey
        const val qrCodeUrl = QR_CODE
        const val qrCodeValidPeriod = QR_CODE_VALID_PERIOD
        const val qrCodeLimit = QR_CODE_LIMIT
        const val qrSupportSendMode = ISSUE_MODE_SUPPORT
        const val couponKey = CHARGE_VISIBLE
        const val startModeKey = HOTEL_COUPON_MODE
        const val QR_SAFE_SEND_TYPE = QRCODE_MODE_SUPPORT
        /** Safe sending: the QR page hides its commit bar. */
        const val _USER_CONFIG_SHOW_QRCODE_PIC = ISSUE_MODE

        fun roleKey() = ROLE

        fun getRoleKey() = ROLE

        fun userNameKey() = USER_NAME

        fun userName() = NAME

        fun userPhone() = PHONE

        fun unreadCount() = loginTypeKey

        fun getAuthorityKey() = "authority_badge"

        fun flagKey() = FIRST_RUN

        fun issueModeKey() = ISSUE_MODE

        fun getIssueModeKey() = ISSUE_MODE

        fun qrCodeModeKey() = ISSUE_MODE

        fun qrcodeMode() = ISSUE_MODE

        fun qrSendModeKey() = ISSUE_MODE

        fun safeModeKey() = ISSUE_MODE

        fun issueModeSupportKey() = ISSUE_MODE_SUPPORT

        fun qrcodeModeSupportKey() = QRCODE_MODE_SUPPORT

        fun getQrSendTypeKey() = QRCODE_MODE_SUPPORT

        fun qrCodeValidTimeKey() = QR_CODE_VALID_PERIOD

        fun qrcodeValidTime() = QR_CODE_VALID_PERIOD

        /** The mode and valid time picked on the settings page, apart from the stored ones. */
        fun savedModeKey() = "saved_mode"

        fun savedValidTimeKey() = "saved_valid_time"

        /** The static QR code page shows the merchant's general QR code (user info qrcode). */
        fun cachedNumberKey() = QR_CODE

        fun paymentTypeKey() = USER_TYPE

        fun couponModeKey() = COUPON_MODE

        fun guideShownKey() = "guide_shown"

        fun getAdvancedFeatureGuideKey() = "advanced_feature_guide"

        fun autoSendKey() = CHARGE_VISIBLE

        fun autoCheckPlateKey() = CHARGE_VISIBLE

        fun beforeCheckInKey() = BEFORE_CHECK_IN

        fun afterCheckOutKey() = AFTER_CHECK_OUT

        fun roomCouponLimitKey() = ROOM_COUPON_LIMIT

        fun onlinePayKey() = ONLINE_PAY

        fun hotelCouponModeKey() = HOTEL_COUPON_MODE

        fun hotelStartModeKey() = HOTEL_COUPON_MODE

        fun hotelCouponStartModeKey() = HOTEL_COUPON_MODE

        fun endTimeForInCarModeKey() = END_TIME_FOR_IN_CAR_MODE

        fun startHourKey() = BEFORE_CHECK_IN

        fun endHourKey() = AFTER_CHECK_OUT

        fun vplEndHourKey() = END_TIME_FOR_IN_CAR_MODE
    }
}
