/*
 * Wires the tab strip and the view pager in the host activity. initDialog looks up both views,
 * builds the pager adapter from the host's support fragment manager and links the tabs to the
 * pager. resetToFirstTab needs initDialog to have run first, because it uses the lateinit pager.
 */
package com.dortatec.business.features.main

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView

interface FeatureTabsView : LoadingView {

    abstract class FeatureTabsViewImpl : LoadingView.LoadingViewImpl(), FeatureTabsView {

        private lateinit var mTabLayout: TabLayout
        private lateinit var mViewPager: ViewPager

        private lateinit var mAdapter: FeatureTabPagerAdapter

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            mTabLayout = container.findViewById(R.id.feature_tabs) as TabLayout
            mViewPager = container.findViewById(R.id.feature_view_pager) as ViewPager
            // The cast throws if the host activity is not a FragmentActivity.
            val fragmentManager = (hostActivity as FragmentActivity).supportFragmentManager
            mAdapter = FeatureTabPagerAdapter(fragmentManager)
            mViewPager.adapter = mAdapter
            mTabLayout.setupWithViewPager(mViewPager)
        }

        open fun resetToFirstTab () {
            mViewPager.currentItem = 0
        }
    }
}
