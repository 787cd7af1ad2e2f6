/*
 * Hosts the balance view in a fragment. viewDelegate is a BalanceViewBase whose refreshBalance
 * calls the presenter, and the presenter reports back to viewDelegate. onViewCreated binds the
 * inflated layout, which starts the first load, and onDestroy cancels the presenter's
 * subscriptions.
 */
package com.dortatec.business.accounts.balance

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.widget.TitleFragment

class SelfCouponFragment : TitleFragment() {

    private val viewDelegate: BalanceView.BalanceViewBase = object : BalanceView.BalanceViewBase() {
        override fun getHostActivity(): Activity {
            return this@SelfCouponFragment.hostActivity
        }

        override fun refreshBalance() {
            presenter.loadBalance()
        }
    }
    /**
     * Must stay declared after viewDelegate, because property initializers run in order and the
     * presenter is built with viewDelegate. The delegate only reaches presenter later, from
     * refreshBalance.
     */
    private val presenter: BalancePresenter = BalancePresenter.BalancePresenterImpl(viewDelegate)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_balance_coupon_self, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewDelegate.initLoadingView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.presenter.unsubscribeAll()
    }

}
