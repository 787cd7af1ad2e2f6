package com.dortatec.sdk.coupon.user.info

/**
 * eMail and address are private and show up only in toString. quickSend is -1 when quick_send is
 * absent, not 0, because 0 means 不发. configItem is null when the response has no config_item.
 */
class UserInfoObject constructor(
		val username: String,   // 用户名，用户登录账号
		val name: String,        //	管理员名称
		private val eMail: String,    // 	邮箱地址
		val phone: String,        //	手机号码
		private val address: String,    //	地址
		val userType: PayType, // 账户类型
		val supports: String,    // 功能模块
		val originLimit: Int, // 账户原始赠送量
		val nowLimit: Int, //当前可用量
		val chargeVisible: Boolean,// 代金券充值入口是否可见？
		val qrCode: String,//	当前商户的通用二维码
		val qrCodeValidPeriod: Int,// 二维码通用券的有效期（不包含当前这天，仅仅用于生成二维码），如果为０，表示与券有效期一致。
		val qrCodeLimit: Int,// 二维码通用券的使用限制次数，（如果为０，表示与券次数限制一致）
		val quickSend: Int,// 停车券快速发放模式，-1 => 点一次确认一次发两张 0 => 不发，1 => 点两次发一张
		val issueMode: Int,// 发放方式 [拍票可用 0 为预先写入， 1 为事后写入] [挂号可用 0 为一天一次 1 为永久可用]
		val issueModeSupport: Int,// 发放方式支持模式: 2 , 支持两种也就是支持状态可以改变，0 只能拍车牌， 1 只能普通挂号
		val qrcodeModeSupport: Int,// 二维码模式支持
		// 	* 	0 : 不支持；
		// 	*	1 : 支持再次入场券
		// 	*	2 : 	支持立即生成券
		// 	*	3  ：	支持1和2
		val onlineAgreement: Int,
		val pigeonId: String,// 	商户uuid
		val hourLimit: Int,// 停车券预占的小时限制，或微互动好友关注阈值
		val moneyLimit: Int,// 多少金额内不产生发券，在代金券店被用到。
		val numberLimit: Int,// 车牌号码限制 0不限制 , 其他xx小时之内不能重复发放
		val parkCode: Int, //mid 微互动的唯一ID
		val parkingName: String, //停车场名字
		val beforeCheckIn: Int,//入住后前多久
		val afterCheckOut: Int,//离开之后多久
		val roomCouponLimit: Int,//房卡券发实体房卡检验功能,0不校验，-1仅可校验预定券，1仅可校验记录
		val onlinePay: Boolean,// 房券在线支付开关
		val hotelCouponMode: HotelCouponStartMode, //房券生效模式。1入住后 2 入停车场后
		val endTimeForInCarMode: Int,//	房券结束时间点， 20表示晚上8点，当前只在 hotelCouponMode==2 模式下有效。
		val configItem: ConfigItem?
) {
	/**
	 * issueModeSupport, qrcodeModeSupport and configItem are left out of this text.
	 */
	override fun toString(): String {
		return "UserInfoObject(" +
				"username='$username', " +
				"name='$name', " +
				"eMail='$eMail', " +
				"phone='$phone', " +
				"address='$address', " +
				"userType=$userType, " +
				"supports='$supports', " +
				"originLimit=$originLimit, " +
				"nowLimit=$nowLimit, " +
				"chargeVisible=$chargeVisible, " +
				"qrCode='$qrCode', " +
				"qrCodeValidPeriod=$qrCodeValidPeriod, " +
				"qrCodeLimit=$qrCodeLimit, " +
				"quickSend=$quickSend, " +
				"issueMode=$issueMode, " +
				"onlineAgreement=$onlineAgreement, " +
				"pigeonId='$pigeonId', " +
				"hourLimit=$hourLimit, " +
				"moneyLimit=$moneyLimit, " +
				"numberLimit=$numberLimit, " +
				"parkCode=$parkCode, " +
				"parkingName='$parkingName', " +
				"beforeCheckIn=$beforeCheckIn, " +
				"afterCheckOut=$afterCheckOut, " +
				"roomCouponLimit=$roomCouponLimit, " +
				"isOnlinePay=$onlinePay, " +
				"hotelCouponMode=$hotelCouponMode, " +
				"endTimeForInCarMode=$endTimeForInCarMode)"
	}

	/**
	 * The empty companion object lets extension functions be declared on UserInfoObject.Companion.
	 */
	companion object
}
