/*
 * Drives the transaction screen from its intent. An "order_history" OrderObject shows that order;
 * without one, the completed-payment extras are shown instead. Paying runs from the pay button to
 * the pay window (offering the ways in the stored pay config), then pay(), then the subclass's
 * payOrder. showPayBill opens the H5 pay page. onPayReset and the WeChat callbacks dismiss the
 * loading dialog and enable the pay button again; a WeChat success also closes the screen with
 * RESULT_TRANSACTION_DONE. orderNumber, payType and payConfig are the state these steps share.
 */
package com.dortatec.business.accounts.order.transaction

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.accounts.commodity.detail.PayWebViewActivity
import com.dortatec.business.base.LoadingView
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.supports.Constants
import com.dortatec.business.supports.setGone
import com.dortatec.business.widget.CouponExtTypeView
import com.dortatec.business.wxapi.WXApiHelper
import com.dortatec.business.wxapi.WXPayCallback
import com.dortatec.business.wxapi.WXPayResponseHandler
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.order.OnSaleCouponObject
import com.dortatec.sdk.coupon.order.OrderCreatePayType
import com.dortatec.sdk.coupon.order.OrderObject
import com.dortatec.sdk.coupon.order.OrderStatus
import com.dortatec.sdk.coupon.order.PayBillObject
import com.dortatec.sdk.coupon.order.PayConfigObject
import com.tencent.mm.sdk.openapi.IWXAPI

/**
 * The transaction screen: one order with its coupon and state. An unpaid order can be paid from
 * here through the pay window (the ways that the pay config allows) and the H5 pay page. Opened
 * after a finished payment (extras "commodity_object", "pay_time", "pay_method", "order_number")
 * it shows the completed transaction instead.
 */
interface OrderPaymentView : LoadingView {

    /**
     * Only stores the config. showPayWindow reads it at the next tap, so a config that arrives
     * after the screen is bound still takes effect.
     */
    fun showPayConfig(payConfig: PayConfigObject)

    fun showPayBill(payBill: PayBillObject)

    /** The pay request ended without a bill: the order can be paid again. */
    fun onPayReset()

    /**
     * Implemented by the concrete class. pay() calls it after disabling the pay button, so the
     * button stays off until showPayBill, onPayReset or a WeChat callback runs.
     */
    fun payOrder(orderNumber: String, payType: OrderCreatePayType)

    /**
     * initDialog binds every view and must run after setContentView and before anything else.
     */
    abstract class OrderPaymentViewImpl : LoadingView.LoadingViewImpl(), OrderPaymentView, WXPayCallback {

        // Set in initDialog. registerWxCallback reads it, so calling that first throws
        // UninitializedPropertyAccessException.
        private lateinit var wxApi: IWXAPI
        // Gives this object to the handler as its WXPayCallback.
        private val wxCallback = WXPayResponseHandler(this, 5)

        private lateinit var statusView: TextView
        private lateinit var labelView: CouponExtTypeView
        private lateinit var nameView: TextView
        private lateinit var priceView: TextView
        private lateinit var orderNumberItem: TransInfoItemView
        private lateinit var couponTypeItem: TransInfoItemView
        private lateinit var payTypeItem: TransInfoItemView
        private lateinit var timeItem: TransInfoItemView
        private lateinit var payButton: Button
        private lateinit var closeButton: Button
        private lateinit var payWindow: PopupWindow

        // Comes from the order or from the "order_number" extra; it is empty when a completed
        // screen gets no number.
        private var orderNumber: String = ""
        // The way last picked in the pay window. showPayBill reads it to tell the H5 page whether
        // the payment is by WeChat.
        private var payType: OrderCreatePayType = OrderCreatePayType.WECHATPAY
        // Until the pay config arrives no pay way is offered.
        private var payConfig = PayConfigObject(false, false)

        // Binds the views and builds the pay window before choosing a mode, because bindOrder and
        // bindCompleted write into those views.
        override fun initDialog(container: Activity) {
            super.initDialog(container)
            wxApi = WXApiHelper.createApi(container)
            statusView = container.findViewById(R.id.status)
            labelView = container.findViewById(R.id.label)
            nameView = container.findViewById(R.id.name)
            priceView = container.findViewById(R.id.price)
            orderNumberItem = container.findViewById(R.id.order_number)
            couponTypeItem = container.findViewById(R.id.coupon_type)
            payTypeItem = container.findViewById(R.id.pay_type)
            timeItem = container.findViewById(R.id.time)
            payButton = container.findViewById(R.id.pay)
            closeButton = container.findViewById(R.id.close)
            // Back only finishes the activity, leaving the default result.
            container.findViewById<View>(R.id.back).setOnClickListener { container.finish() }
            payWindow = createPayWindow(container)

            // as? gives null for a missing extra or one of another type, and that null selects the
            // completed-payment view.
            val order = container.intent.getSerializableExtra("order_history") as? OrderObject
            if (order != null) {
                bindOrder(order)
            } else {
                bindCompleted(container)
            }
        }

        // The order's number is kept so that pay() can send it. The close button is always hidden
        // for an order.
        private fun bindOrder(order: OrderObject) {
            orderNumber = order.orderNumber
            bindCoupon(order.exType, order.type, order.faceValue, order.count, order.price)
            statusView.text = order.payStatus.payStatus()
            orderNumberItem.setText(order.orderNumber)
            payTypeItem.setText(payTypeName(order.payType))
            timeItem.setLabel(R.string.label_order_create_time)
            timeItem.setText(Formats.formatMinute(order.insertTime))
            // Only an unpaid order can be paid; a finished one offers nothing more.
            setGone(payButton, order.payStatus != OrderStatus.UNPAY)
            setGone(closeButton, true)
            payButton.setOnClickListener { showPayWindow() }
        }

        // Every extra is optional. Without "commodity_object" the coupon fields keep their layout
        // text. Without "pay_method" the type is 0, which payTypeName shows as "-". Without
        // "pay_time" the time 0L is formatted.
        private fun bindCompleted(activity: Activity) {
            val intent = activity.intent
            orderNumber = intent.getStringExtra("order_number") ?: ""
            val coupon = intent.getSerializableExtra("commodity_object") as? OnSaleCouponObject
            if (coupon != null) {
                bindCoupon(coupon.exType, coupon.type, coupon.faceValue, coupon.counts, coupon.price)
            }
            statusView.text = OrderStatus.SUCCESS.payStatus()
            orderNumberItem.setText(orderNumber)
            val method = intent.getSerializableExtra("pay_method") as? OrderCreatePayType
            payTypeItem.setText(payTypeName(method?.type ?: 0))
            timeItem.setLabel(R.string.label_order_pay_time)
            timeItem.setText(Formats.formatMinute(intent.getLongExtra("pay_time", 0L)))
            setGone(payButton, true)
            setGone(closeButton, false)
            closeButton.setOnClickListener {
                // Reports that the screen was closed after a finished payment. This result differs
                // from RESULT_TRANSACTION_DONE, which a WeChat success sets.
                activity.setResult(Constants.RESULT_TRANSACTION_CLOSED)
                activity.finish()
            }
        }

        // Predefined coupons show face value × sheets, the others their amount (counts).
        private fun bindCoupon(exType: ExtendType, type: CouponType, faceValue: Int, counts: Int, price: Int) {
            labelView.setExtendType(exType)
            nameView.text = if (exType == ExtendType.PREDEFINED) {
                "${CouponFormatter.formatValue(type, faceValue)}×${Formats.formatSheets(counts)}"
            } else {
                CouponFormatter.formatValue(type, counts)
            }
            // price is in cents and is shown through formatCents.
            priceView.text = Formats.formatCents(price)
            couponTypeItem.setText(sectionTitle(type))
        }

        // Any type outside these five gets the money section title.
        private fun sectionTitle(type: CouponType): Int = when (type) {
            CouponType.MONEY -> R.string.title_coupon_section_money
            CouponType.TIME -> R.string.title_coupon_section_time
            CouponType.PERIOD -> R.string.title_coupon_section_period
            CouponType.TIMES -> R.string.title_coupon_section_times
            CouponType.DISCOUNT -> R.string.title_coupon_section_discount
            else -> R.string.title_coupon_section_money
        }

        // pay_type of the order: 2 WeChat, 3 Alipay (OrderCreatePayType); 0 when not yet paid.
        private fun payTypeName(type: Int): String = when (type) {
            OrderCreatePayType.WECHATPAY.type -> hostActivity.getString(R.string.commodity_wechat)
            OrderCreatePayType.ALIPAY.type -> hostActivity.getString(R.string.commodity_alipay)
            else -> "-"
        }

        // The WeChat and Alipay rows go straight to pay(), and cancel only closes the window.
        // Being focusable lets the window take input focus while it is shown.
        private fun createPayWindow(activity: Activity): PopupWindow {
            val content = View.inflate(activity, R.layout.popup_order_pay, null)
            val window = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.isFocusable = true
            window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            content.findViewById<View>(R.id.wechat_pay).setOnClickListener { pay(OrderCreatePayType.WECHATPAY) }
            content.findViewById<View>(R.id.alipay).setOnClickListener { pay(OrderCreatePayType.ALIPAY) }
            content.findViewById<View>(R.id.cancel).setOnClickListener { window.dismiss() }
            return window
        }

        // If neither way is allowed, which is also the case before any config arrives, it only
        // shows a toast. Otherwise it hides the disallowed rows on every tap, since the config can
        // change between taps.
        private fun showPayWindow() {
            if (!payConfig.wechat && !payConfig.alipay) {
                showToastMessage(hostActivity.getString(R.string.pay_h5_not_supported))
                return
            }
            setGone(payWindow.contentView.findViewById(R.id.wechat_pay), !payConfig.wechat)
            setGone(payWindow.contentView.findViewById(R.id.alipay), !payConfig.alipay)
            payWindow.showAtLocation(payButton, Gravity.BOTTOM, 0, 0)
        }

        // Remembers the way for showPayBill, then closes the window. It disables the pay button so
        // another tap can't send a second request while one is pending.
        private fun pay(type: OrderCreatePayType) {
            payType = type
            payWindow.dismiss()
            payButton.isEnabled = false
            payOrder(orderNumber, type)
        }

        // Lets the host ask whether the window is open and close it.
        fun isPayWindowShowing(): Boolean = payWindow.isShowing

        fun dismissPayWindow() {
            payWindow.dismiss()
        }

        // Hands any pending WeChat pay response to wxCallback, whose callback is this object.
        fun registerWxCallback() {
            WXApiHelper.handlePendingIntent(wxApi, wxCallback)
        }

        override fun showPayConfig(payConfig: PayConfigObject) {
            this.payConfig = payConfig
        }

        // The bill opens in the H5 pay page; its "go list" result (request 346) closes this screen.
        override fun showPayBill(payBill: PayBillObject) {
            dismissLoading()
            payButton.isEnabled = true
            // The boolean tells the page whether WeChat was picked. Its "go list" result comes
            // back under request code 346.
            PayWebViewActivity.launch(hostActivity, payBill.url, payType == OrderCreatePayType.WECHATPAY, 346)
        }

        // Dismisses the loading dialog and enables payment again. The cancel, failure and success
        // callbacks all pass through here first.
        override fun onPayReset() {
            dismissLoading()
            payButton.isEnabled = true
        }

        override fun onCancel() {
            onPayReset()
            showToastMessage(hostActivity.getString(R.string.pay_cancel))
        }

        override fun onFailure(errCode: Int) {
            onPayReset()
            showToastMessage(hostActivity.getString(R.string.pay_fail_please_pay_again))
        }

        override fun onSuccess() {
            onPayReset()
            // Tells the caller that payment finished, then closes the screen.
            hostActivity.setResult(Constants.RESULT_TRANSACTION_DONE)
            hostActivity.finish()
        }
    }
}
