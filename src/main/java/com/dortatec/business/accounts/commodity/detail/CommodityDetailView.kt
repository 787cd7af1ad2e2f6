/*
 * Shows an on-sale coupon's details, lets the user pick WeChat Pay or Alipay, and reacts to
 * payment results. The interface lists the screen operations beyond loading, and the abstract base
 * implements them on top of a host activity. initDialog binds the views, then reads the coupon
 * from the launching intent and fills every row. The chosen method lives in payType, which the
 * click listeners and applyPayConfig change and which the icon, pay-page and transaction code
 * read. WeChat results arrive through the WXPayCallback methods, and a success opens
 * TransactionActivity, whose result finishes the host.
 */
package com.dortatec.business.accounts.commodity.detail

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.github.lanvetix.next.widget.NextToast
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.accounts.order.transaction.TransactionActivity
import com.dortatec.business.base.LoadingView
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.supports.Constants
import com.dortatec.business.supports.DateUtils
import com.dortatec.business.supports.isVisible
import com.dortatec.business.supports.onresult.ActivityResultHelper
import com.dortatec.business.supports.setGone
import com.dortatec.business.widget.CouponExtTypeView
import com.dortatec.business.widget.TitleTextView
import com.dortatec.business.wxapi.WXApiHelper
import com.dortatec.business.wxapi.WXPayCallback
import com.dortatec.business.wxapi.WXPayResponseHandler
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.order.OnSaleCouponObject
import com.dortatec.sdk.coupon.order.OrderCreatePayType
import com.dortatec.sdk.coupon.order.PayBillObject
import com.dortatec.sdk.coupon.order.PayConfigObject
import com.tencent.mm.sdk.openapi.IWXAPI

interface CommodityDetailView : LoadingView {

    fun resetCommitButton()

    fun applyPayConfig(payConfig: PayConfigObject)

    fun openPayPage(payBill: PayBillObject)

    fun showPayError(code: Int, payType: OrderCreatePayType)

    /**
     * Also acts as the WXPayCallback, so WeChat results routed through wxCallback land in
     * onSuccess, onFailure and onCancel here.
     */
    abstract class CommodityDetailBase : LoadingView.LoadingViewImpl(),
            CommodityDetailView, WXPayCallback {

        // These lateinit fields are set only in initDialog and bindViews, so touching any view
        // before initDialog throws UninitializedPropertyAccessException.
        private lateinit var wxApi: IWXAPI
        private lateinit var nameText: TextView
        private lateinit var extTypeView: CouponExtTypeView
        private lateinit var priceText: TextView
        private lateinit var categoryView: TitleTextView //优惠券类型：通用、预设、自定义
        private lateinit var typeView: TitleTextView //优惠券类型
        private lateinit var faceValueView: TitleTextView //面值
        private lateinit var totalPriceView: TitleTextView //金额合计
        private lateinit var validTimeView: TitleTextView //有效期
        private lateinit var numberView: TitleTextView //数量
        private lateinit var wechatPayLayout: View
        private lateinit var alipayLayout: View
        private lateinit var wechatCheckView: ImageView
        private lateinit var alipayCheckView: ImageView
        private lateinit var commitButton: Button
        // Stays null when the intent lacks a usable coupon, in which case bindCoupon returns early
        // and no click listeners are ever attached.
        private var couponObject: OnSaleCouponObject? = null
        private var orderNumber:String? = null
        // Defaults to WeChat Pay until a pay-layout click or applyPayConfig changes it.
        private var payType: OrderCreatePayType = OrderCreatePayType.WECHATPAY
        private val wxCallback = WXPayResponseHandler(this, 5)

        // Types other than the three listed return without touching categoryView, so it keeps
        // whatever text it had.
        private fun showExtendTypeName(type: ExtendType) {
            val showName = when (type) {
                ExtendType.GENERIC -> R.string.coupon_common_kind
                ExtendType.PREDEFINED -> R.string.coupon_pre_kind
                ExtendType.CUSTOMIZED -> R.string.coupon_custom_kind
                else -> return;
            }
            categoryView.setValue(hostActivity.resources.getString(showName))
        }

        // The order of writes to typeView matters: it first gets the enum name, bindCouponValue or
        // bindFaceValueText may replace it, and setSectionTitle runs last and wins for the five
        // known coupon types.
        private fun bindCoupon(coupon: OnSaleCouponObject?) {
            if (null == coupon) return
            extTypeView.setExtendType(coupon.exType)
            totalPriceView.setValue(Formats.formatCentSuffix(coupon.price))

            // Both bounds must be non-zero, so a coupon with validbtime of 0 shows the unlimited
            // text even if validetime is set.
            val validText = if (coupon.validbtime != 0 && coupon.validetime != 0) {
                "${DateUtils.format(DateUtils.DATE_TIME_FORMAT, coupon.validbtime.toLong())}\n至${DateUtils.format(DateUtils.DATE_TIME_FORMAT, coupon.validetime.toLong())}"
            } else {
                "有效期：无限制"
            }
            validTimeView.setValue(validText)
            typeView.setValue(coupon.type.name)
            priceText.text = Formats.formatCents(coupon.price)

            // Customized coupons carry their amount in counts, so counts is formatted as the face
            // value instead of faceValue.
            if (coupon.exType == ExtendType.CUSTOMIZED) {
                faceValueView.setValue(CouponFormatter.formatValue(coupon.type, coupon.counts))
            } else {
                faceValueView.setValue(CouponFormatter.formatValue(coupon.type, coupon.faceValue))
            }
            numberView.setValue(Formats.formatSheets(coupon.counts))

            // Syncs the check icons with the current payType before any selection click happens.
            refreshPayIcons()
            showExtendTypeName(coupon.exType)
            when (coupon.exType) {
                ExtendType.GENERIC -> {
                    //Nothings...
                }
                ExtendType.PREDEFINED -> {
                    bindFaceValueText(coupon)
                }
                // Customized coupons have no validity window or sheet count to show, so those rows
                // are hidden.
                ExtendType.CUSTOMIZED -> {
                    bindCouponValue(coupon)
                    validTimeView.visibility = View.GONE
                    numberView.visibility = View.GONE
                }
                else -> {
                }
            }

            setSectionTitle(coupon.type)

            // Each bindCoupon call replaces the previous listeners rather than adding to them.
            wechatPayLayout.setOnClickListener {
                payType = OrderCreatePayType.WECHATPAY
                refreshPayIcons()
            }
            alipayLayout.setOnClickListener {
                payType = OrderCreatePayType.ALIPAY
                refreshPayIcons()
            }
            commitButton.setOnClickListener {
                // Both layouts are hidden by bindViews, and they stay hidden unless applyPayConfig
                // enables one, so until then a click shows this toast instead of paying.
                if (!wechatPayLayout.isVisible() && !alipayLayout.isVisible()) {
                    NextToast.fail(hostActivity).show("当前车场不支持H5支付。请登录优惠券系统WEB端，进行购买操作。\n旗舰版登录地址：flagship.example\n酒店版登录地址：hotel.example")
                } else {
                    dispatchPay(coupon.couponId)
                }
            }
        }

        // For customized coupons, the name shows counts in the unit of its type, such as minutes
        // shown as hours and minutes for TIME and PERIOD. Other types return and leave nameText
        // unchanged.
        private fun bindCouponValue(coupon: OnSaleCouponObject) {
            when (coupon.type) {
                CouponType.MONEY -> {
                    nameText.text = Formats.formatCentSuffix(coupon.counts)
                }
                CouponType.TIME, CouponType.PERIOD -> {
                    nameText.text = Formats.formatMinutesAsHoursMinutes(coupon.counts)
                    typeView.setValue(hostActivity.resources.getString(R.string.title_coupon_section_time))
                }
                CouponType.TIMES -> {
                    nameText.text = Formats.formatTimes(coupon.counts)
                }
                else -> return
            }
        }

        // Builds a "value×sheets" name for predefined coupons from faceValue and counts.
        private fun bindFaceValueText(coupon: OnSaleCouponObject) {
            val value = when (coupon.type) {
                CouponType.DISCOUNT -> {
                    CouponFormatter.formatValue(coupon.type, coupon.faceValue)
                }
                // This branch writes nameText itself and returns early because it also relabels
                // typeView. PERIOD and any other type reach else and leave nameText unchanged.
                CouponType.TIME -> {
                    val value = Formats.formatMinutesAsHoursMinutes(coupon.faceValue)
                    nameText.text = "${value}×${Formats.formatSheets(coupon.counts)}"
                    typeView.setValue(hostActivity.resources.getString(R.string.title_coupon_section_time))
                    return
                }
                CouponType.TIMES -> {
                    Formats.formatTimes(coupon.faceValue)
                }
                CouponType.MONEY -> {
                    Formats.formatCentSuffix(coupon.faceValue)
                }
                else -> return
            }
            nameText.text = "${value}×${Formats.formatSheets(coupon.counts)}"
        }

        // Exactly one icon shows as selected, and any payType other than WECHATPAY counts as
        // Alipay.
        private fun refreshPayIcons() {
            if (payType == OrderCreatePayType.WECHATPAY) {
                wechatCheckView.setImageResource(R.mipmap.icon_newselected)
                alipayCheckView.setImageResource(R.mipmap.icon_newselect)
            } else {
                wechatCheckView.setImageResource(R.mipmap.icon_newselect)
                alipayCheckView.setImageResource(R.mipmap.icon_newselected)
            }
        }

        private fun dispatchPay(couponId: Int) {
            showPayError(couponId, payType)
        }

        // The pay time is sent in whole seconds; for example, 1700000000123 ms becomes 1700000000.
        private fun openTransaction() {
            // The cast throws ClassCastException if the host is not an AppCompatActivity.
            ActivityResultHelper(hostActivity as AppCompatActivity)
                .observeResult(Intent(hostActivity, TransactionActivity::class.java).apply {
                    putExtra("commodity_object", couponObject)
                    putExtra("pay_time", System.currentTimeMillis() / 1000)
                    putExtra("pay_method", payType)
                    putExtra("order_number", orderNumber)
                })
                .filter { it.resultCode == Constants.RESULT_TRANSACTION_DONE || it.resultCode == Constants.RESULT_TRANSACTION_CLOSED }
                .subscribe { result ->
                    hostActivity.setResult(result.resultCode)
                    hostActivity.finish()
                }
        }

        // The steps run in order: the base setup first, then the WeChat API that
        // registerWxCallback needs, then the views that loadCoupon writes into.
        override fun initDialog(container: Activity) {
            super.initDialog(container)
            wxApi = WXApiHelper.createApi(container)
            bindViews(container)
            loadCoupon()
        }

        private fun bindViews(activity: Activity) {
            nameText = activity.findViewById(R.id.name) as TextView
            extTypeView = activity.findViewById(R.id.label) as CouponExtTypeView
            priceText = activity.findViewById(R.id.price) as TextView
            categoryView = activity.findViewById(R.id.category) as TitleTextView
            typeView = activity.findViewById(R.id.type) as TitleTextView
            faceValueView = activity.findViewById(R.id.face_value) as TitleTextView
            totalPriceView = activity.findViewById(R.id.total_price) as TitleTextView
            validTimeView = activity.findViewById(R.id.validtime) as TitleTextView
            numberView = activity.findViewById(R.id.number) as TitleTextView
            wechatPayLayout = activity.findViewById(R.id.wechat_pay)
            wechatCheckView = activity.findViewById(R.id.wechat_view) as ImageView
            alipayLayout = activity.findViewById(R.id.alipay)
            alipayCheckView = activity.findViewById(R.id.alipay_view) as ImageView
            commitButton = activity.findViewById(R.id.commit) as Button

            // The payment options stay hidden until applyPayConfig reports which methods are
            // supported.
            setGone(wechatPayLayout, true)
            setGone(alipayLayout, true)
        }

        // Each callback re-enables the commit button and dismisses the loading indicator, so a new
        // attempt is possible.
        override fun onCancel() {
            dismissLoading()
            commitButton.isEnabled = true
            NextToast.create(hostActivity).showResource(R.string.pay_cancel)
        }

        override fun onFailure(code: Int) {
            dismissLoading()
            NextToast.create(hostActivity).show(hostActivity.getString(R.string.pay_fail_please_pay_again))
            commitButton.isEnabled = true
        }

        override fun onSuccess() {
            dismissLoading()
            commitButton.isEnabled = true
            // The button is re-enabled before the transaction screen opens, so this screen is
            // usable again if that screen returns an unfiltered result.
            openTransaction()
        }

        // Types outside the five listed return early and keep the earlier typeView text.
        fun setSectionTitle(type: CouponType) {
            val text = when (type) {
                CouponType.MONEY -> R.string.title_coupon_section_money
                CouponType.TIME -> R.string.title_coupon_section_time
                CouponType.PERIOD -> R.string.title_coupon_section_period
                CouponType.TIMES -> R.string.title_coupon_section_times
                CouponType.DISCOUNT -> R.string.title_coupon_section_discount
                else -> return
            }
            typeView.setValue(hostActivity.resources.getString(text))
        }

        override fun openPayPage(payBill: PayBillObject) {
            // The flag tells the web page whether WeChat Pay was chosen; the bill URL comes
            // unchanged from payBill.
            PayWebViewActivity.launch(hostActivity, payBill.url, payType == OrderCreatePayType.WECHATPAY, 0x01C8)
        }

        // If WeChat is unsupported, the choice switches to Alipay even when Alipay is also
        // unsupported. Both layouts are then hidden and commit shows the toast. If WeChat is
        // supported, an earlier Alipay choice is kept.
        override fun applyPayConfig(payConfig: PayConfigObject) {
            setGone(wechatPayLayout, !payConfig.wechat)
            setGone(alipayLayout, !payConfig.alipay)
            if (!payConfig.wechat) {
                payType = OrderCreatePayType.ALIPAY
                refreshPayIcons()
            }
        }

        fun loadCoupon() {
            // The safe cast yields null for a missing extra or one of another type, and bindCoupon
            // then does nothing.
            couponObject = hostActivity.intent.getSerializableExtra("commodity") as? OnSaleCouponObject
            bindCoupon(couponObject)
        }

        override fun resetCommitButton() {
            dismissLoading()
            commitButton.isEnabled = true
        }

        // Open so subclasses can change when or how pending WeChat intents are handled. It needs
        // wxApi, so it must follow initDialog.
        open fun registerWxCallback() {
            WXApiHelper.handlePendingIntent(wxApi, wxCallback)
        }
    }
}
