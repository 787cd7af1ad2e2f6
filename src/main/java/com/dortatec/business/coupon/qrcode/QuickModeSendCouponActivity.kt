/*
 * Runs the quick coupon-sending screen by forwarding view events to a CouponQRPresenterImpl. These
 * events cover confirming, sending, switching auto-send, cancelling result polling and loading the
 * plate. onCreate sets up the dialogs before asking the presenter for the stored switch state.
 * Closing the screen goes through the view's tryRefreshQrCode check, and onDestroy drops all
 * presenter subscriptions.
 */
package com.dortatec.business.coupon.qrcode

import android.app.Activity
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.base.LoadingView
import com.dortatec.business.coupon.Coupon

/**
 * 快速赠送优惠券界面
 */

class QuickModeSendCouponActivity : BaseActivity() {

    /**
     * Declared above presenter because initializers run in order, so the presenter receives an
     * already-built callback.
     */
    private val viewCallback: QuickModeSendCouponView = object : QuickModeSendCouponView.Base() {

        override fun getHostActivity(): Activity {
            return this@QuickModeSendCouponActivity
        }

        override fun onCouponConfirmed(coupon: Coupon) {
            presenter.queryCouponInfo(coupon)
        }

        override fun setAutoSendEnabled(enable: Boolean) {
            presenter.changeSwitch(enable)
        }

        override fun onCouponSent(coupon: Coupon) {
            presenter.issueCoupon(coupon)
        }

        override fun closeSwitch() {
            presenter.turnOffSwitch()
        }

        override fun cancelResult() {
            presenter.cancelResultSubscription()
        }

        override fun loadPlate() {
            presenter.loadVplPlate()
        }
    }

    private val presenter: CouponQRPresenter = CouponQRPresenter.CouponQRPresenterImpl(viewCallback)

    fun loadingView(): LoadingView {
        // The cast throws ClassCastException unless the callback object also implements
        // LoadingView.
        return viewCallback as LoadingView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_mode_send_qr_coupon)
        showBackIcon()
        setTitle(R.string.accounts_qrcode_quick)
        viewCallback.initDialog(this)
        // Runs after initDialog so that any dialog the switch-state result needs already exists.
        presenter.loadSwitchState()
    }

    override fun finish() {
        // When this returns false the activity stays open, and the back arrow and any other
        // finish() calls are ignored.
        if (viewCallback.tryRefreshQrCode()) {
            super.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }
}
