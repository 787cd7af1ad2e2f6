/*
 * Dialog that lets a user choose how many coupons to issue for couponConfig and passes the
 * confirmed count to a listener. An inner SendCountViewImpl adapts the presenter's callbacks to
 * the dialog, and the presenter is built around that callback when the dialog is constructed.
 * onViewCreated hands the callback the commit button and count input before initialising it, and
 * onDestroy cancels any pending requests.
 */
package com.dortatec.business.coupon.progress

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import com.dortatec.business.coupon.generic.CouponCountDialog
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.setGone
import com.dortatec.sdk.coupon.coupon.balance.BalanceObject
import com.dortatec.sdk.coupon.user.login.Role

/**
 * 优惠券发行对话框，界面更新通过 Callback 接收
 *
 */
class SendCouponDialog : CouponCountDialog() {

    private val viewCallback = SendCouponCallback()
    private val presenter: CouponIssuePresenter = CouponIssuePresenter.CouponIssuePresenterImpl(viewCallback)

    /**
     * Called after the dialog is dismissed on a successful issue check. While this is null, the
     * confirmed count is dropped.
     */
    private var countListener: ((Int) -> Unit)? = null

    fun setOnCountListener(listener: (Int) -> Unit) {
        countListener = listener
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }

    private inner class SendCouponCallback : SendCountView.SendCountViewImpl() {

        override fun onCommit(inputValue: String) {
            // Passes the raw input text; the presenter converts it to Int.
            presenter.issueCoupons(couponConfig, inputValue)
        }

        override fun getHostActivity(): FragmentActivity? {
            return this@SendCouponDialog.activity
        }

        override fun showBalance(data: BalanceObject) {
            this@SendCouponDialog.showBalance(data)
        }

        override fun onIssueSuccess(sendCount: String) {
            dismiss()
            // The count is the same text the server check accepted, so "20" becomes 20.
            countListener?.invoke(sendCount.toInt())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before initLoadingView, which reads the button and count view set here.
        viewCallback.setViews(commit, couponCount)

        viewCallback.initLoadingView(view)

        // 所属角色为收费员时，不能看到余额
        if (UserPreferences.getRole() == Role.CLERK) {
            setGone(balanceView, true)
        } else {
            presenter.loadBalance()
        }
    }
}
