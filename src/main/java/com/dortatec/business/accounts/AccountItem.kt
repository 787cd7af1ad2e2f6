package com.dortatec.business.accounts

import android.app.Activity
import android.graphics.drawable.Drawable
import android.support.annotation.IdRes
import android.support.annotation.StringRes

import com.dortatec.business.R
import com.dortatec.business.accounts.balance.CouponBalanceActivity
import com.dortatec.business.accounts.commodity.list.CommodityListActivity
import com.dortatec.business.accounts.order.orders.OrdersHistoryActivity
import com.dortatec.business.accounts.password.PasswordActivity
import com.dortatec.business.accounts.qrcode.QRCodeCouponActivity
import com.dortatec.business.accounts.qrcode.QRCodeModeActivity
import com.dortatec.business.accounts.setting.AboutUsActivity
import com.dortatec.business.accounts.setting.MyQrCodeActivity
import com.dortatec.business.accounts.setting.QrCodeValidTimeActivity
import com.dortatec.business.accounts.setting.SettingActivity
import com.dortatec.business.coupon.update.UpdateCouponActivity
import com.dortatec.business.features.main.AdvancedFeatureMainActivity
import com.dortatec.business.seller.SellerListActivity

/**
 * 我的页面元素
 *
 */
enum class AccountItem(@param:IdRes val id: Int,
                       @param:StringRes val title: Int,
                       val toActivity: Class<out Activity>,
                       val requestCode: Int?=null,
                       val drawable: Drawable? = null,
                       val message: String =""/*提示消息*/,
                       val isHideArrow: Boolean = false) {

    /**
     * 高级功能
     */
    ADVANCED_FEATURE(R.id.advanced_feature, R.string.advanced_feature, AdvancedFeatureMainActivity::class.java),
    /**
     * 购买优惠券
     */
    BUY_COUPONS(R.id.buy_coupons, R.string.accounts_buy_coupons, CommodityListActivity::class.java,994),
    /**
     * 我的订单
     */
    MY_ORDER(R.id.my_orders, R.string.accounts_history_orders, OrdersHistoryActivity::class.java),
    /**
     * 账户余额（优惠券）
     */
    COUPON_BALANCE(R.id.account_balance_coupon, R.string.account_balance_coupon, CouponBalanceActivity::class.java),
    /**
     * 发券码
     */
    QRCODE_COUPON(R.id.qr_code_coupon, R.string.account_qrcoode_coupon, QRCodeCouponActivity::class.java),
    /**
     * 优惠券设置
     */
    COUPON_CONFIG(R.id.set_coupon, R.string.accounts_set_coupon_section, UpdateCouponActivity::class.java),
    /**
     * 卖家列表
     */
    SELLER_LIST(R.id.seller_list, R.string.accounts_seller_list, SellerListActivity::class.java),
    /**
     * 设置
     */
    SETTING(R.id.setting, R.string.setting, SettingActivity::class.java),
    /**
     * 发码模式
     */
    SEND_MODE(R.id.qrcode_mode, R.string.accounts_qrcode_mode, QRCodeModeActivity::class.java),
    /**
     * 我的二维码
     */
    MY_QRCODE(R.id.my_qr_code, R.string.accounts_my_qr_code, MyQrCodeActivity::class.java),
    /**
     * 二维码有效期
     */
    QRCODE_VALID_TIME(R.id.qr_code_valid, R.string.my_qrcode_period, QrCodeValidTimeActivity::class.java),
    /**
     * 修改密码
     */
    MODIFY_PASSWORD(R.id.modify_password, R.string.accounts_change_password, PasswordActivity::class.java),

    /**
     * 关于我们
     */
    ABOUT_US(R.id.about_us, R.string.accounts_about_us, AboutUsActivity::class.java)
}
