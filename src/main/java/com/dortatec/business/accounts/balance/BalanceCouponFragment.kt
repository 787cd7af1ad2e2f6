/*
 * Shows the parking-coupon balance screen. The fragment inflates the layout and passes the created
 * view to an anonymous BalanceView2 implementation, which binds the widgets and starts the first
 * load through the presenter. The presenter is built around that view object, and its
 * subscriptions are dropped in onDestroy.
 */
package com.dortatec.business.accounts.balance

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.widget.TitleFragment

/**
 * 停车券余额
 */
class BalanceCouponFragment : TitleFragment() {

    /**
     * This is declared before presenter but reads it only inside reloadData, which first runs from
     * onViewCreated, after both fields are initialised.
     */
    private val viewProxy = object : BalanceView2.AbstractBalanceView() {
        override fun getHostActivity(): Activity {
            return this@BalanceCouponFragment.hostActivity
        }

        override fun reloadData() {
            presenter.loadData()
        }
    }
    private val presenter: BalancePresenter2 = BalancePresenter2.BalancePresenterImpl(viewProxy)

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.view_balance_coupon, container, false)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binding has to wait until the layout exists, and initLoadingView ends with reloadData,
        // so each new view starts a fresh load.
        viewProxy.initLoadingView(view)
    }
}
