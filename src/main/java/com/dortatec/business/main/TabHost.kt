/*
 * Defines the main screen's tab host. initDialog binds it to a FragmentActivity, adds each
 * MainTab's tab to the TabLayout, replaces the container's fragments with the tab fragments, and
 * shows the selected one. Selecting a tab stores its position, and updateSelection then shows that
 * fragment, hides the others, and sets the status bar colour.
 */
package com.dortatec.business.main

import android.app.Activity
import android.graphics.drawable.Drawable
import android.support.annotation.CallSuper
import android.support.annotation.StringRes
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.res.ResourcesCompat
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView

/**
 * 主界面Tab宿主
 */
interface TabHost : LoadingView {

    abstract class TabHostBase : LoadingView.LoadingViewImpl() {

        protected lateinit var mTabLayout: TabLayout
        protected lateinit var mActivity: FragmentActivity
        protected var selectedIndex = 0

        /**
         * Built on first access by the subclass's createTabs; list order sets the tab positions
         * that selectedIndex indexes.
         */
        protected val mMainTabs by lazy { createTabs() }

        private fun addFragments() {
            val transaction = mActivity.supportFragmentManager.beginTransaction()
            // Removes fragments already in the container, such as ones restored by the
            // FragmentManager, so tab fragments are not added twice.
            for (old in mActivity.supportFragmentManager.fragments.orEmpty()) {
                if (old != null && old.id == R.id.fragment_container) {
                    transaction.remove(old)
                }
            }
            for (tab in mMainTabs) {
                transaction.add(R.id.fragment_container, tab.fragment as Fragment)
            }
            transaction.commitAllowingStateLoss()
        }

        private fun setupTabs() {
            for (tab in mMainTabs) {
                mTabLayout.addTab(tab.tab)
            }
            // At least one tab is required, since the !! on getTabAt(0) throws for an empty list.
            mTabLayout.getTabAt(0)!!.select()

            mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    selectedIndex = tab.position
                    updateSelection()
                }
            })
        }

        protected fun createTab(drawable: Drawable, @StringRes titleRes: Int): TabLayout.Tab {
            val tab = mTabLayout.newTab()
            tab.setCustomView(R.layout.widget_tab_view)
            val customView = tab.customView
            if (customView != null) {
                val titleView = customView.findViewById<TextView>(R.id.tab_text)
                titleView.setText(titleRes)
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            }
            return tab
        }

        /**
         * The order matters here. The TabLayout must be found before setupTabs, because setupTabs
         * first reads mMainTabs and so runs createTabs, whose createTab calls use mTabLayout.
         */
        override fun initDialog(container: Activity) {
            super.initDialog(container)
            this.mActivity = container as FragmentActivity
            this.mTabLayout = com.github.lanvetix.fast.finder.ViewFinder.findView(container, R.id.tab_layout)
            setupTabs()
            addFragments()
            updateSelection()
        }

        protected abstract fun createTabs(): ArrayList<MainTab>

        abstract fun provideActivity(): Activity

        override fun getHostActivity(): Activity = provideActivity()


        @CallSuper
        protected open fun updateSelection() {
            // selectedIndex must lie within mMainTabs; a tab without statusBar falls back to
            // ThemeColor.
            val selectedTab = mMainTabs[selectedIndex]
            val transaction = mActivity.supportFragmentManager.beginTransaction()
            for (tab in mMainTabs) {
                if (tab == selectedTab) {
                    transaction.show(tab.fragment as Fragment)
                    com.githang.statusbar.StatusBarCompat.setStatusBarColor(mActivity, ResourcesCompat.getColor(mActivity.resources,
                            tab.statusBar ?: R.color.ThemeColor, mActivity.theme))
                } else {
                    transaction.hide(tab.fragment as Fragment)
                }
            }
            transaction.commitAllowingStateLoss()
        }

    }

}
