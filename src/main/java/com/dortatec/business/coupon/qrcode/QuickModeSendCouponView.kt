/*
 * Drives the QR-code coupon sending screen. The base class reads the coupon, the wx_url string,
 * the balance and an end time from the host intent. It shows the coupon value, and the balance for
 * managers only, then builds a QuickModeQrCodeView with a QR code and a countdown timer. Events
 * from that view return through a QrCodeListener and are forwarded to this interface's callbacks,
 * several of which are left to subclasses. balanceValue is the shared state: it starts from the
 * intent, is replaced by the report and limit callbacks, and is read by formatBalance and the
 * balance renderers.
 */
package com.dortatec.business.coupon.qrcode

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.eventbus.EventBusHelper
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.supports.TextSpanUtils
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getString2
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.coupon.quick.CreateReportObject

/**
 * description: qrcode mode
 */
interface QuickModeSendCouponView : LoadingView {

    fun setAutoSendEnabled(enabled: Boolean)

    /**
     * 处理发送时余额不足的弹窗
     */
    fun showBalanceNotEnough(balance: Int, total: Int)

    fun showLimitBalance(balance: Int, total: Int)

    /**
     * set auto bind view
     */
    fun setPlate(vpl: String)

    /**
     * 后付费之后的发送按钮
     */
    fun setPayAfterEnabled(enable: Boolean)


    fun showPayAfterLimit(balance: Int, total: Int)
    /**
     * no plate after set
     */
    fun setNoPlateEnabled(enabled: Boolean)
    /**
     * 发送了优惠券后的处理
     */
    fun onCouponConfirmed(coupon: Coupon)

    /**
     * 发送成功处理
     */
    fun onCouponSent(coupon: Coupon)

    /**
     * 开始发送
     */
    fun onConfirmClicked()

    /**
     * start count down
     */
    fun startCountdown(endTime: Long)

    /***
     * 处理通知，延时发送的通知，其也有减少次数的处理
     */
    fun showReport(createReportObject: CreateReportObject)

    /**
     * handle count down has ended
     */
    fun onCountdownEnd()

    /**
     * finish page
     */
    fun closePage()

    fun resetView()

    /**
     * try refresh qr code
     */
    fun tryRefreshQrCode(): Boolean

    /**
     * for hide sending remarks
     */
    fun hideRemarks()

    /**
     * show left balance
     */
    fun showBalance(balance: Int)

    /**
     * turn the auto switch off, then close the page
     */
    fun closeSwitch()

    /**
     * stop waiting for the scanned plate
     */
    fun cancelResult()

    /**
     * ask which plate scanned the qr code
     */
    fun loadPlate()

    /**
     * base implementation
     */
    abstract class Base : LoadingView.LoadingViewImpl(), QuickModeSendCouponView {

        // Read once on first use. Later code dereferences it without null checks, so the intent is
        // expected to carry a Coupon under "coupon".
        private val coupon by lazy { getHostActivity().intent.getParcelableExtra<Coupon>("coupon") }
        private val wxUrl by lazy { getHostActivity().intent.getStringExtra("wx_url") }
        // Milliseconds left until the end time. initDialog uses it to size the countdown timer.
        private var remainingTime: Int = 0
        // Balance count, interpreted by whichever formatter the coupon's extend type and type
        // select.
        private var balanceValue: Int = 0
        // Created from the host activity on first access. Every method here drives the countdown,
        // the QR image and the sending state through this one instance.
        val qrCodeView by lazy { QuickModeQrCodeView(getHostActivity()) }
        // Maps QR view events to this class's callbacks. Cancel ends the countdown, and the
        // delayed-send and send-again events pass the intent's coupon. The prompt event reaches
        // loadPlate through onConfirmClicked.
        private val listener by lazy {
            object : QuickModeQrCodeView.QrCodeListener {
                override fun onCancel() {
                    onCountdownEnd()
                }

                override fun onAutoSendChanged(enabled: Boolean) {
                    setAutoSendEnabled(enabled)
                }

                override fun onSendDelayed() {
                    onCouponConfirmed(coupon)
                }

                override fun onPrompt() {
                    onConfirmClicked()
                }

                override fun onSendAgainClick() {
                    onCouponSent(coupon)
                }
            }
        }

        // A null extendType, or one that is neither CUSTOMIZED nor PREDEFINED, leaves the balance
        // text unchanged.
        private fun updateBalanceByCoupon(coupon: Coupon) {
            coupon.extendType?.let {
                when (it) {
                    ExtendType.CUSTOMIZED -> showCouponBalance(coupon)
                    ExtendType.PREDEFINED -> showPredefinedBalance()
                    else -> {}
                }
            }
        }

        /**
         * show coupon balance
         */
        private fun showCouponBalance(coupon: Coupon) {
            val balanceTextView = getHostActivity().findViewById<TextView>(R.id.balance)
            // PERIOD and TIME share the hours-minutes format. Any other type, or a null type,
            // falls back to the balance_s string fetched through getString2 with no format
            // argument.
            val balanceStr = coupon.type?.let {
                when (it) {
                    CouponType.PERIOD -> {
                        getHostActivity().getString(R.string.balance_s, Formats.formatMinutesAsHoursMinutes(balanceValue))
                    }
                    CouponType.TIME -> {
                        getHostActivity().getString(R.string.balance_s, Formats.formatMinutesAsHoursMinutes(balanceValue))
                    }
                    CouponType.MONEY -> {
                        getHostActivity().getString(R.string.balance_s, Formats.formatCentSuffix(balanceValue))
                    }
                    CouponType.TIMES -> {
                        getHostActivity().getString(R.string.balance_s, Formats.formatTimes(balanceValue))
                    }
                    else -> {
                        getString2(R.string.balance_s)
                    }
                }
            } ?: getString2(R.string.balance_s)

            balanceTextView.text = balanceStr
        }

        /**
         * show predefined balance
         */
        private fun showPredefinedBalance() {
            // PREDEFINED coupons always show their balance as sheets, whatever the coupon type.
            val balanceTextView = getHostActivity().findViewById<TextView>(R.id.balance)
            balanceTextView.text = getHostActivity().getString(R.string.balance_s, Formats.formatSheets(balanceValue))
        }

        /**
         * get balance formatter value
         */
        private fun formatBalance(): String {
            // Returns only the formatted value, without the balance_s wording, for use as the
            // second part of a two-part span. An unknown or null extend type or type yields an
            // empty string.
            return coupon.extendType?.let {
                when (it) {
                    ExtendType.CUSTOMIZED -> {
                        coupon.type?.let {
                            when (it) {
                                CouponType.TIME, CouponType.PERIOD -> {
                                    Formats.formatMinutesAsHoursMinutes(balanceValue)
                                }
                                CouponType.TIMES -> {
                                    Formats.formatTimes(balanceValue)
                                }
                                CouponType.MONEY -> {
                                    Formats.formatCentSuffix(balanceValue)
                                }
                                else -> {
                                    ""
                                }
                            }
                        } ?: ""
                    }
                    ExtendType.PREDEFINED -> {
                        Formats.formatSheets(balanceValue)
                    }
                    else -> ""
                }
            } ?: ""
        }

        override fun showBalance(balance: Int) {
            /**
             * 不可发送之后,判断能否再次发送发送
             */
            qrCodeView.restartCountDownView()
            val balanceView = getHostActivity().findViewById<TextView>(R.id.balance)
            // Unlike showCouponBalance, this formats the balance argument and does not store it.
            // An unknown or null type gives empty text, and any extend type other than CUSTOMIZED,
            // null included, is shown as sheets.
            val balanceValue = if (ExtendType.CUSTOMIZED == coupon.extendType) {
                coupon.type?.let {
                    when (it) {
                        CouponType.PERIOD -> {
                            getHostActivity().getString(R.string.balance_s, Formats.formatMinutesAsHoursMinutes(balance))
                        }
                        CouponType.TIME -> {
                            getHostActivity().getString(R.string.balance_s, Formats.formatMinutesAsHoursMinutes(balance))
                        }
                        CouponType.MONEY -> {
                            getHostActivity().getString(R.string.balance_s, Formats.formatCentSuffix(balance))
                        }
                        CouponType.TIMES -> {
                            getHostActivity().getString(R.string.balance_s, Formats.formatTimes(balance))
                        }
                        else -> {
                            ""
                        }
                    }
                } ?: ""
            } else {
                getHostActivity().getString(R.string.balance_s, Formats.formatSheets(balance))
            }
            balanceView.text = balanceValue
        }

        override fun showBalanceNotEnough(balance: Int, total: Int) {
            qrCodeView.showNotEnoughBalance(R.string.balance_not_enough_self, balance, total)
            /**
             * 一直为红色
             */
            val balanceView = getHostActivity().findViewById<TextView>(R.id.balance)
            // formatBalance renders the stored balanceValue, not the balance argument, which only
            // reaches the QR view's message.
            balanceView.text = TextSpanUtils.createTwoPartSpannable(
                    getHostActivity(),
                    R.style.QRCouponEnough,
                    R.style.QRCouponNotEnough,
                    "${getString2(R.string.balance)}:",
                    formatBalance()
            )
        }

        override fun startCountdown(endTime: Long) {
            /**
             * stop and start timer
             */
            val systemTime = System.currentTimeMillis() / 1000
            // endTime is in seconds: with endTime 1000 and the current time 940, remainingTime
            // becomes 60000 ms. The QR view itself is given endTime.
            remainingTime = ((endTime - systemTime) * 1000).toInt()
            // The remarks shown here are hidden again by hideRemarks when sending starts.
            getHostActivity().findViewById<TextView>(R.id.remarks).visibility = View.VISIBLE
            qrCodeView.resetToCountDown(endTime)
        }

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            /**
             * init value
             */
            this.balanceValue = getHostActivity().intent.getIntExtra("balance", 0)
            // Read as an Int; a missing extra gives 0, which makes remainingTime negative.
            val endTime = getHostActivity().intent.getIntExtra("end_time", 0)
            val systemTime = System.currentTimeMillis() / 1000
            // end time is given in seconds, the remaining time is kept in milliseconds
            remainingTime = ((endTime - systemTime) * 1000).toInt()

            getHostActivity()?.let { activity ->
                val denominationView = activity.findViewById<TextView>(R.id.denomination)
                // coupon.type is asserted non-null here. The face value is shown to every user,
                // while the balance below is shown only to managers.
                denominationView.text = CouponFormatter.formatValue(coupon.type!!, coupon.amount)
                val balanceView = activity.findViewById<TextView>(R.id.balance)
                // For non-managers the balance view is hidden and no balance text is computed.
                balanceView.visibility = if (UserPreferences.isManager()) {
                    updateBalanceByCoupon(coupon)
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            /**
             * setup qr code view
             */
            qrCodeView.setupViews(coupon.extendType == ExtendType.PREDEFINED && coupon.type == CouponType.PERIOD)
            qrCodeView.generateQrCode(wxUrl)
            // The timer is given 1050 ms beyond the remaining time, ticking every 1000 ms: with
            // 60000 ms left it runs for 61050 ms.
            qrCodeView.createCountDownTimer(remainingTime + 1050L, 1000L)

            qrCodeView.setListener(listener)
        }

        override fun showReport(createReportObject: CreateReportObject) {
            /**
             * 更新余额
             */
            if (qrCodeView.updateTotalCount(createReportObject)) {
                /**
                 * 更新当前的使用剩余次数
                 */
                balanceValue = createReportObject.balance
                // Reached only when updateTotalCount returns true. Otherwise the report leaves
                // both balanceValue and the balance text unchanged.
                updateBalanceByCoupon(coupon)
            }
        }

        override fun showLimitBalance(balance: Int, total: Int) {
            // Stored before rendering so that formatBalance below shows the limited balance.
            balanceValue = balance
            qrCodeView.showNotEnoughBalance(R.string.limit_balance, balance, total)
            /**
             * 只有在发送中才会显示当前的发送剩余结果
             */
            if (qrCodeView.isSending()) {
                // Both parts use QRCouponEnough here, unlike the second part in
                // showBalanceNotEnough and showPayAfterLimit, which uses QRCouponNotEnough.
                val balanceView = getHostActivity().findViewById<TextView>(R.id.balance)
                balanceView.text = TextSpanUtils.createTwoPartSpannable(
                        getHostActivity(),
                        R.style.QRCouponEnough,
                        R.style.QRCouponEnough, "${getString2(R.string.balance)}:",
                        formatBalance()
                )
            }
        }

        override fun setPlate(vpl: String) {
            qrCodeView.showPlateNumber(vpl)
        }

        override fun setPayAfterEnabled(enable: Boolean) {
            // setPayAfterEnabled and setNoPlateEnabled both map onto applySendingState.
            qrCodeView.applySendingState(enable)
        }

        override fun showPayAfterLimit(balance: Int, total: Int) {
            // Works like showLimitBalance, but uses the pay_after_limit message and the
            // QRCouponNotEnough value style. The balance text is updated whether or not sending is
            // in progress.
            balanceValue = balance
            qrCodeView.showNotEnoughBalance(R.string.pay_after_limit, balance, total)
            val balanceView = getHostActivity().findViewById<TextView>(R.id.balance)
            balanceView.text = TextSpanUtils.createTwoPartSpannable(
                    getHostActivity(),
                    R.style.QRCouponEnough,
                    R.style.QRCouponNotEnough,
                    "${getString2(R.string.balance)}:",
                    formatBalance()
            )
        }

        override fun setNoPlateEnabled(enabled: Boolean) {
            qrCodeView.applySendingState(enabled)
        }

        override fun tryRefreshQrCode(): Boolean {
            /**
             * 刷新二维码
             */
            qrCodeView.stopAll()
            qrCodeView.let {
                return if (it.isSending()) {
                    resetView()
                    false
                } else {
                    EventBusHelper.post(EventMessage<Any>(EventCode.UPDATE_QR_CODE_COUPON))
                    true
                }
            }
        }

        override fun hideRemarks() {
            val remarks = getHostActivity().findViewById<TextView>(R.id.remarks)
            remarks.visibility = View.GONE
            // Also tells the QR view that sending has begun.
            qrCodeView.onSendStarted()
        }

        // Each prompt of the countdown asks whether a plate has scanned the code.
        override fun onConfirmClicked() {
            loadPlate()
        }

        override fun onCountdownEnd() {
            // The QR view's cancel event arrives here and is passed on to cancelResult.
            cancelResult()
        }

        // Leaving while auto-issue runs turns the switch off first; closePage then finishes.
        override fun resetView() {
            closeSwitch()
        }

        override fun closePage() {
            // Clears the sending flag on the QR view before the host activity is finished.
            qrCodeView.setSending(false)
            getHostActivity().finish()
        }
    }
}
