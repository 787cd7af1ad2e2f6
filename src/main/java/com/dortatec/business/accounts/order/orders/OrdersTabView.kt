/*
 * Builds the tabbed order history: four OrdersFragment pages, one each for all, unpaid, successful
 * and failed orders, shown in a ViewPager and linked to a TabLayout. The host supplies the
 * fragment manager that the pager adapter uses.
 */
package com.dortatec.business.accounts.order.orders

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager

import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.widget.FragmentPageAdapter
import com.dortatec.business.widget.TitleFragment
import com.dortatec.sdk.coupon.order.OrderStatus

interface OrdersTabView : LoadingView {

    fun provideFragmentManager(): FragmentManager

    abstract class AbstractOrdersTabView : LoadingView.LoadingViewImpl(), OrdersTabView {

        private lateinit var tabLayout: TabLayout
        private lateinit var viewPager: ViewPager

        /**
         * Must run after the activity's content is set, because both widgets come from it. The
         * tabs appear in the order the fragments are added to the list, each with the title passed
         * to newInstance.
         */
        override fun initDialog(view: Activity) {
            super.initDialog(view)
            tabLayout = view.findViewById(R.id.tab_layout) as TabLayout
            viewPager = view.findViewById(R.id.view_pager) as ViewPager
            val list = ArrayList<TitleFragment>(3)
            list.add(OrdersFragment.Factory.newInstance(OrderStatus.ALL, view.getString(R.string.title_all_order)))
            list.add(OrdersFragment.Factory.newInstance(OrderStatus.UNPAY, view.getString(R.string.title_wait_for_paid)))
            list.add(OrdersFragment.Factory.newInstance(OrderStatus.SUCCESS, view.getString(R.string.title_order_complete)))
            list.add(OrdersFragment.Factory.newInstance(OrderStatus.FAIL, view.getString(R.string.title_order_pay_fail)))
            val adapter = FragmentPageAdapter(provideFragmentManager(), list)
            viewPager.adapter = adapter
            // Creates the tabs from the pager adapter's pages and keeps the tab selection and the
            // page in step.
            tabLayout.setupWithViewPager(viewPager)
        }
    }
}
