/*
 * Screen that shows the order history as tabs. Its tab view reads this activity's layout and
 * fragment manager.
 */
package com.dortatec.business.accounts.order.orders

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.FragmentManager

import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity

class OrdersHistoryActivity : BaseActivity() {

    private val tabView = object : OrdersTabView.AbstractOrdersTabView() {

        // Read once, when the anonymous tab view is constructed together with the activity, and
        // handed to the pager adapter later.
        private val fragmentManager: FragmentManager = supportFragmentManager

        override fun getHostActivity(): Activity {
            return this@OrdersHistoryActivity
        }

        override fun provideFragmentManager(): FragmentManager {
            return fragmentManager
        }
    }

    private fun initToolbar() {
        setTitle(R.string.title_history_orders)
        showBackIcon()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar()
        setContentView(R.layout.activity_my_orders)
        // Must follow setContentView, because initDialog looks up the tab layout and the pager in
        // this activity's content.
        tabView.initDialog(this)
    }
}
