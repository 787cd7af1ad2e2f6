/*
 * Sends the coupon chosen in the shared coupon list as a QR code through CouponSenderImpl.
 * Predefined period coupons must first pass a check on the start and end dates from the commit
 * box. When a send completes, the list reloads, and if a coupon comes back,
 * QuickModeSendCouponActivity opens with that coupon plus its end time, wx URL and balance as
 * extras. An EventBus subscriber also reloads the list when a QR coupon update is posted.
 */
package com.dortatec.business.coupon.qrcode

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.github.lanvetix.next.widget.NextToast
import com.dortatec.business.R
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.coupon.basic.SendCouponFragment
import com.dortatec.business.coupon.generic.CouponSenderImpl
import com.dortatec.business.coupon.generic.ShowSendCompleteListener
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.widget.CouponCommitBox
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.coupon.LimitObject
import com.dortatec.sdk.coupon.supplier.TimeUtils
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.TimeUnit

class SendQrCouponFragment : SendCouponFragment() {

    /**
     * Completion listener handed to sendDelegate, and it also drives the loading view and toasts.
     */
    private val commitCallback: ShowSendCompleteListener = object : ShowSendCompleteListener.ShowSendCompleteAdapter() {

        override fun getHostActivity(): Activity {
            return this@SendQrCouponFragment.hostActivity
        }

        override fun showSendComplete(limitObject: LimitObject, coupon: Coupon?) {
            viewCallback.reloadCurrentFragment()
            if (coupon != null) {
                // The receiving activity reads these extras under the keys "coupon", "end_time",
                // "wx_url" and "balance".
                com.github.lanvetix.fast.app.ActivityStarter.start(hostActivity, QuickModeSendCouponActivity::class.java) { intent ->
                    intent.putExtra("coupon", coupon as Parcelable)
                    intent.putExtra("end_time", limitObject.endTime)
                    intent.putExtra("wx_url", limitObject.wxUrl)
                    intent.putExtra("balance", limitObject.balance)
                }
            }
        }
    }

    private val sendDelegate = CouponSenderImpl(commitCallback)

    override val layoutResId: Int
        get() = -1

    /**
     * There are three cases: no selection shows a warning, a predefined PERIOD coupon goes through
     * validateDates, and any other coupon is sent straight away with no date range.
     */
    override fun onCouponSelected(coupon: Coupon?) {
        if (coupon == null) {
            NextToast.warn(hostActivity as Context).showResource(R.string.no_select_any_coupons)
        } else if (coupon.extendType == ExtendType.PREDEFINED
                && coupon.type === CouponType.PERIOD) {
            validateDates(coupon, commitBox)
        } else {
            sendDelegate.sendSelectedAsQRCode(coupon)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        sendDelegate.unsubscribeAll()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        commitCallback.initLoadingView(view)
        commitBox.setCommitText(R.string.name_send_qr_code)
    }

    /**
     * Does nothing when box is null, and each failed check shows one toast and stops.
     */
    private fun validateDates(coupon: Coupon, box: CouponCommitBox?) {
        if (box != null) {
            // Integer division truncates, so 1500 ms becomes 1 s while anything under 1000 ms
            // becomes 0 and counts as not chosen.
            val startSeconds = TimeUnit.SECONDS.convert(box.getStartDateMillis(), TimeUnit.MILLISECONDS)
            if (startSeconds == 0L) {
                commitCallback.showToast("请选择开始时间")
            } else {
                val endSeconds = TimeUnit.SECONDS.convert(box.getEndDateMillis(), TimeUnit.MILLISECONDS)
                if (endSeconds == 0L) {
                    commitCallback.showToast("请选择结束时间")
                } else {
                    // Counted on the raw millisecond values, so a range giving 8 days is rejected
                    // while 7 is accepted.
                    val dayCount = TimeUtils.daysBetween(box.getStartDateMillis(), box.getEndDateMillis())
                    if (dayCount > 7) {
                        commitCallback.showToast("最长支持7天")
                    } else if (coupon.isInvalidTimeRange() && dayCount == 1
) {
                        commitCallback.showToast("此券为跨天券，请选择大于1天的时间")
                    } else {
                        // The chosen range is passed in seconds, unlike the plain send in
                        // onCouponSelected.
                        sendDelegate.sendSelectedAsQRCode(coupon, startSeconds, endSeconds)
                    }
                }
            }
        }
    }

    override fun onFragmentShown() {
        // Refreshes the shared list each time this tab is shown.
        viewCallback.refreshCurrentFragment()
    }

    @Subscribe
    fun updateQuickCoupon(event: EventMessage<*>) {
        // Codes are compared by reference (===), so only the same EventCode instance triggers the
        // reload.
        if (event.code === EventCode.UPDATE_QR_CODE_COUPON) {
            viewCallback.reloadCurrentFragment()
        }
    }
}

