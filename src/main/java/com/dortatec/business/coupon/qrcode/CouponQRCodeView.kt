/*
 * Defines the callbacks a QR-coupon display screen receives, plus a base implementation that fills
 * in an issued coupon's screen. QRCodeViewBase.initDialog binds the layout views and reads the
 * stored issue mode and cached number. It then takes the record id from an OverageObject extra or
 * a record_id extra and calls loadRecord. showCoupon copies an OverageObject's fields into shared
 * state, adjusts titles and texts by issue mode and dynamic-QR type, and calls updateViews, which
 * may start countdownHandler; that handler and updateViews share countdown. Several callbacks wrap
 * their UI work in runOnUiThread so they can be invoked from any thread.
 */
package com.dortatec.business.coupon.qrcode

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.github.lanvetix.next.widget.NextToast
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.BusinessApplication
import com.dortatec.business.base.LoadingView
import com.dortatec.business.app.PrefKeys.AppConfigStore
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.eventbus.EventBusHelper
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.supports.ToastUtils
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.widget.ActionListener
import com.dortatec.business.widget.MessageDialogFragment
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.OverageObject

interface CouponQRCodeView : LoadingView {

    fun showQRCode(bitmap: Bitmap)

    fun showCoupon(overageObject: OverageObject)

    fun updateRemaining(code: String?, remaining: String?)

    fun showToast2(message: String?)

    fun onReturned()

    fun showNetworkError()

    fun showLoginExpired()

    fun setTitle(title: String)

    fun setTitleResource(res: Int)

    fun showDynamicQR(qr: String?, dynamicQrSign: String?)

    fun sendContinue(verification: String?)

    fun reconnect()

    fun loadRecord(recordId: String)

    fun isBusy(): Boolean

    fun showCouponNumber(number: String?)


    /**
     * Leaves setTitle, setTitleResource, showDynamicQR, sendContinue, reconnect, loadRecord,
     * isBusy and showCouponNumber to subclasses. initDialog must run before showCoupon, since the
     * lateinit views and issueMode are set there.
     */
    abstract class QRCodeViewBase : LoadingView.LoadingViewImpl(), CouponQRCodeView {
        /**改变二维码状态的时间的handler*/
        private val countdownHandler = object : Handler() {
            // Message 0 is a once-per-second tick: it shows countdown as h:m:s and then decrements
            // it. Once a tick has shown 0 or less, message 1 is queued instead and finishes the
            // host activity a second later. For a countdown of 3, the text shows 3, 2, 1 and 0,
            // then the activity closes. A finishing host clears all pending messages, which stops
            // the loop.
            @SuppressLint("SetTextI18n")
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (hostActivity.isFinishing) {
                    removeCallbacksAndMessages(null)
                    return
                }
                if (msg.what == 0) {

                    validTimeView.text = "(倒计时：${Formats.formatHms(countdown.toLong())})"
                    if (countdown <= 0)
                        sendEmptyMessageDelayed(1, 1000)
                    else
                        sendEmptyMessageDelayed(0, 1000)
                    countdown--
                } else {
                    // Drops any queued ticks before finishing so none run against the closed
                    // screen.
                    removeCallbacksAndMessages(null)
                    hostActivity.finish()
                }
            }
        }

        private lateinit var couponTypeView: TextView
        private lateinit var couponNumberView: TextView
        private lateinit var verificationView: TextView
        private lateinit var validTimeView: TextView
        private lateinit var finishButton: Button
        private lateinit var descriptionView: TextView
        private lateinit var verificationContainer: View
        private lateinit var noteView: TextView
        private lateinit var qrImageView: ImageView
        private lateinit var tvTip: TextView
        // Read from preferences in initDialog with an empty default. It is shown as the coupon
        // number for non-dynamic codes.
        private lateinit var cachedNumber: String

        private var verification: String? = null
        private var recordId: String? = null
        private var couponType: CouponType? = null
        private var insertTime: Int = 0
        private var endTime: Int = 0
        private var nowTime: Int = 0
        private var residue: Int = 0

        private var isNewRecord = false
        private var faceValue: Int = 0
        // Seconds left, set by updateViews from endTime - nowTime and decremented by
        // countdownHandler on each tick.
        private var countdown: Int = 0
        // Read once in initDialog. A value of 0 hides the verification, count and tip views and
        // always starts the countdown; any other value shows them and applies the day/countdown
        // rule in updateViews.
        private var issueMode: Int = 0
        // True when the OverageObject's qr_type is 1, the same value issueCoupon sends when the
        // dynamic checkbox is checked.
        private var dynamicQR = false

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            issueMode = UserPreferences.getInt(AppConfigStore.issueModeKey(), 0)
            qrImageView = container.findViewById(R.id.qr_code)
            couponTypeView = container.findViewById(R.id.coupon_type)
            couponNumberView = container.findViewById(R.id.coupon_number)
            verificationView = container.findViewById(R.id.verification_code)
            verificationContainer = container.findViewById(R.id.container_verification)
            descriptionView = container.findViewById(R.id.description_use)
            validTimeView = container.findViewById(R.id.valiable_time)
            finishButton = container.findViewById(R.id.finish)
            noteView = container.findViewById(R.id.note)
            tvTip = container.findViewById(R.id.tv_tip)
            cachedNumber = UserPreferences.getString(AppConfigStore.cachedNumberKey(), "")

            // 未传入 OverageObject 时从 Intent 读取 record_id，否则使用 OverageObject 的 recordId
            val activity = hostActivity
            val bundle = activity.intent
            val oo: OverageObject? = bundle.getSerializableExtra(KEY_OVERAGE_OBJECT) as OverageObject?
            isNewRecord = oo == null
            if (isNewRecord) {
                finishButton.setText(R.string.send_continue)
            }
            recordId = if (oo == null) {
                bundle.getStringExtra(KEY_RECORD_ID)
            } else
                oo.recordId

            // Throws if neither extra supplied a record id. KEY_RECORD_ID is the same key
            // CouponQRCodeFragment uses for its record_id extra.
            loadRecord(recordId!!)

        }

        override fun showQRCode(bitmap: Bitmap) {
            qrImageView.setImageBitmap(bitmap)
        }

        /**
         * 更新界面显示逻辑
         *
         * @param isNewRecord 是否新发行的优惠券
         */
        @SuppressLint("SetTextI18n")
        private fun updateViews(isNewRecord: Boolean) {
            // Types not listed here keep whatever couponTypeView already showed.
            when (couponType) {
                CouponType.TIME -> couponTypeView.text = "面额：" + Formats.formatMinutesCn(faceValue)
                CouponType.PERIOD -> couponTypeView.text = ("面额：" + Formats.formatMinutesCn(faceValue)
                        + hostActivity.resources.getString(R.string.coupon_create_qr_code))
                CouponType.MONEY -> couponTypeView.text = "面额：" + Formats.formatCentSuffix(faceValue)
                CouponType.TIMES -> couponTypeView.text = "面额：" + Formats.formatTimes(faceValue)
                CouponType.DISCOUNT -> couponTypeView.text = "面额：" + CouponFormatter.formatValue(CouponType.DISCOUNT, faceValue)
                else -> {}
            }

            // In a non-zero mode the countdown runs only if insertTime is set. More than a day
            // left shows whole days by integer division, with no ticking: 200000 seconds shows 2
            // days. A day or less starts the per-second countdown. An insertTime of 0 leaves the
            // valid-time text untouched.
            if (issueMode != 0) {


                if (insertTime != 0) {
                    countdown = endTime - nowTime

                    if (countdown > 24 * 60 * 60) {
                        val day = countdown / (24 * 60 * 60)
                        validTimeView.text = "(剩余：" + day + "天)"
                    } else {
                        countdownHandler.sendEmptyMessageDelayed(0, 1000)
                    }
                }
            } else {
                // Mode 0 always starts the countdown, even when endTime has passed. In that case
                // the first tick shows a non-positive value and the activity finishes a second
                // later.
                countdown = endTime - nowTime
                countdownHandler.sendEmptyMessageDelayed(0, 1000)
            }


            couponNumberView.text = "剩余： ${Formats.formatSheets(residue)}"
            verificationView.text = verification.toString()

        }

        override fun showCoupon(overageObject: OverageObject) {

            dynamicQR = overageObject.qr_type == 1

            endTime = overageObject.endTime
            insertTime = overageObject.insertTime
            nowTime = overageObject.nowTime
            verification = overageObject.verification
            residue = overageObject.residue
            recordId = overageObject.recordId

            couponType = overageObject.type
            faceValue = overageObject.facValue

            // In a non-zero mode, the title and tip vary with dynamicQR. Mode 0 uses a fixed title
            // and hides the verification, count and tip views.
            if (issueMode != 0) {
                setTitle(if (dynamicQR) "动态领券二维码" else "领券二维码")
                tvTip.text =
                    if (dynamicQR) "二维码需长时间给用户展示，建议锁定当前页面；\n页面锁定后，所有功能均不可操作，解锁页面需要进行身份验证。"
                    else "安全模式下车主领券时，请联系发券方获取安全验证码。"
            } else {
                setTitleResource(R.string.accounts_qrcode_quick)
                verificationContainer.visibility = View.GONE
                couponNumberView.visibility = View.GONE
                tvTip.visibility = View.GONE
            }
            noteView.setText(R.string.remarks_time)
            if (dynamicQR) descriptionView.text = "扫描二维码，领取优惠券"
            else descriptionView.setText(R.string.scan_qr_code_get_coupon)

            noteView.text =
                if (dynamicQR) "注：请车主微信扫码领券，动态二维码每分钟更新一次\n在倒计时结束时，未被领取的优惠券将返还到余额"
                else "注：在倒计时结束时，未被领取的优惠券将返还到余额"
            // Dynamic codes pass verification and recordId to showDynamicQR and hide the
            // verification code. Static codes show cachedNumber through showCouponNumber.
            if (dynamicQR) {
                showDynamicQR(verification, recordId)
                verificationContainer.visibility = View.GONE
            } else {
                showCouponNumber(cachedNumber)
            }

            updateViews(isNewRecord)


            // Each call replaces any earlier listener, and clicks are ignored while isBusy returns
            // true. A new record only closes the screen. An existing record calls sendContinue
            // with the verification, or with null in mode 0.
            finishButton.setOnClickListener {
                if (isBusy()) return@setOnClickListener

                if (isNewRecord) {//首次生成,继续发券
                    hostActivity.finish()
                } else {
                    sendContinue(if (issueMode == 0) null else verification)
                }
            }
        }

        override fun updateRemaining(code: String?, remaining: String?) {
            // Posted to the UI thread; a null or non-integer remaining leaves the screen
            // unchanged. A count of 0 swaps the QR for an empty-coupon image, and any other count
            // redraws the code from the given string. Only existing records get the prefix.
            hostActivity.runOnUiThread(Runnable {
                val value = remaining?.toIntOrNull() ?: return@Runnable

                if (value == 0) {
                    qrImageView.setImageResource(R.mipmap.ic_coupon_null)
                } else {
                    showCouponNumber(code)
                }
                couponNumberView.text = if (!isNewRecord) {
                    "剩余： " + Formats.formatSheets(value)
                } else {
                    Formats.formatSheets(value)
                }
            })
        }

        override fun showToast2(message: String?) {
            hostActivity.runOnUiThread { ToastUtils.showErrorToast(hostActivity, message) }
        }

        // Unlike the neighbouring callbacks, this one does not switch threads itself. It posts
        // UPDATE_QR_CODE_COUPON on the event bus before finishing the activity.
        override fun onReturned() {
            NextToast.create(hostActivity).show("返还成功")
            EventBusHelper.post(EventMessage<Any>(EventCode.UPDATE_QR_CODE_COUPON))
            hostActivity.finish()
        }

        // The dialog's close button finishes the activity and its reconnect button calls
        // reconnect(). Showing the dialog casts hostActivity to AppCompatActivity, which throws
        // for any other activity type.
        override fun showNetworkError() {
            hostActivity.runOnUiThread {
                MessageDialogFragment.builder(hostActivity)
                        .setTitle("提示")
                        .setMessage("网络异常，链接断开，请尝试重连")
                        .setNegativeButton("关闭", R.color.color_9, object : ActionListener {
                            override fun onAction() {
                                hostActivity.finish()
                            }
                        })
                        .setPositiveButton("重连", object : ActionListener {
                            override fun onAction() {
                                reconnect()
                            }
                        }).build().show((hostActivity as AppCompatActivity).supportFragmentManager)
            }

        }

        override fun showLoginExpired() {
            hostActivity.runOnUiThread {
                NextToast.create(hostActivity).show("登录失效")
                // The application object must be a BusinessApplication, otherwise the cast throws.
                val app = hostActivity.applicationContext
                (app as BusinessApplication).restartToLogin()
            }

        }

        // Intent extra keys read in initDialog.
        companion object {
            private const val KEY_OVERAGE_OBJECT = "overageObject"
            private const val KEY_RECORD_ID = "record_id"
        }
    }
}
