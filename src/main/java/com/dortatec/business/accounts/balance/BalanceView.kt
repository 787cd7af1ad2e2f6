/*
 * Defines the balance screen contract and a base implementation that fills three labelled values
 * from a BalanceObject. initLoadingView binds the views, wires pull-to-refresh and starts the
 * first load through refreshBalance, which subclasses supply. The result comes back through
 * showBalance, and hideLoading only stops the refresh indicator. initLoadingView must run before
 * showBalance or hideLoading, because the views are lateinit fields and reading them earlier
 * throws.
 */
package com.dortatec.business.accounts.balance

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.widget.TitleTextView
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.balance.BalanceObject
import com.dortatec.sdk.coupon.user.info.PayType

interface BalanceView : LoadingView {

    fun showBalance(balanceObject: BalanceObject)

    fun hideLoading()

    fun refreshBalance()

    abstract class BalanceViewBase : LoadingView.LoadingViewImpl(), BalanceView {
        private lateinit var timeView: TitleTextView
        private lateinit var moneyView: TitleTextView
        private lateinit var timesView: TitleTextView
        private lateinit var swipeRefresh: SwipeRefreshLayout

        private lateinit var payType: PayType

        // Each entry updates the view for its coupon type, so a later entry of the same type
        // overwrites an earlier one. Types other than TIME, MONEY and TIMES are ignored, and an
        // empty list leaves the old values on screen.
        override fun showBalance(balanceObject: BalanceObject) {
            swipeRefresh.isRefreshing = false
            balanceObject.selfBalanceList.forEach {
                if (CouponType.TIME == it.type) {
                    timeView.setValue(Formats.formatMinutesAsHoursMinutes(it.balance))
                } else if (CouponType.MONEY == it.type) {
                    moneyView.setValue(Formats.formatCentSuffix(it.balance))
                } else if (CouponType.TIMES == it.type) {
                    timesView.setValue(Formats.formatTimes(it.balance))
                }
            }

        }

        override fun initLoadingView(container: View) {
            swipeRefresh = container.findViewById(R.id.swipeRefresh)
            timeView = container.findViewById(R.id.time)
            moneyView = container.findViewById(R.id.money)
            timesView = container.findViewById(R.id.times)
            swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Set explicitly so the indicator stays on until showBalance or hideLoading
                    // turns it off.
                    swipeRefresh.isRefreshing = true
                    refreshBalance()
                }
            })
            payType = PayType.fromType(UserPreferences.getInt(PrefKeys.AppConfigStore.paymentTypeKey(),
                    PayType.PREPAID.type()))

            refreshBalance()

        }

        override fun hideLoading() {
            swipeRefresh.isRefreshing = false
        }
    }
}
