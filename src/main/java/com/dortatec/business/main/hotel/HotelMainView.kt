/*
 * Defines the hotel tab host: four fixed tabs (coupon, record, statistics, account) created once
 * per host object. Back handling lets the coupon page intercept, and otherwise feeds a synthetic
 * back press to the exit tracker. On selection, only record and statistics tabs are lazily loaded.
 */
package com.dortatec.business.main.hotel

import android.view.KeyEvent
import com.github.lanvetix.fast.ExitTracker
import com.dortatec.business.R
import com.dortatec.business.base.BaseFragment
import com.dortatec.business.hotel.CouponMainFragment
import com.dortatec.business.hotel.account.AccountFragment
import com.dortatec.business.main.MainTab
import com.dortatec.business.main.TabHost
import com.dortatec.business.records.RecordMainFragment
import com.dortatec.business.statics.StaticsFragment
import com.dortatec.business.supports.getDrawable

/**
 * 主界面效果实现
 */
interface HotelMainView : TabHost {

    /**
     * 拦截系统按键事件，处理返回可能的堆栈
     * @return 是否消耗掉这次按键操作
     */
    fun handleBack(fragment: BaseFragment?, mExitTracker: ExitTracker): Boolean

    abstract class HotelMainViewBase : TabHost.TabHostBase(), HotelMainView {

        override fun handleBack(fragment: BaseFragment?, mExitTracker: ExitTracker): Boolean {
            // Interception needs both conditions: the selected tab is the hotel coupon page, and
            // the current fragment asks to intercept. Any other case builds a KEYCODE_BACK down
            // event for the exit tracker, whose result is returned.
            return if (mMainTabs[selectedIndex].fragment is CouponMainFragment && fragment?.shouldIntercept() == true) {
                true
            } else {
                mExitTracker.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            }
        }

        /**
         * Created with the host object, so repeated createTabs calls reuse the same fragment
         * instances.
         */
        private val couponPage = CouponMainFragment()
        private val recordPage = RecordMainFragment()
        private val statisticsPage = StaticsFragment()
        private val accountPage = AccountFragment()

        override fun createTabs(): ArrayList<MainTab> {
            return ArrayList(listOf(
                    MainTab(createTab(getDrawable(R.drawable.icon_hotel_coupon), R.string.title_send_coupon), couponPage),
                    MainTab(createTab(getDrawable(R.drawable.icon_hotel_record), R.string.label_record), recordPage),
                    MainTab(createTab(getDrawable(R.drawable.icon_hotel_statistics), R.string.label_statistics), statisticsPage),
                    MainTab(createTab(getDrawable(R.drawable.icon_hotel_account), R.string.label_accounts), accountPage))
            )
        }

        override fun updateSelection() {
            super.updateSelection()
            val fragment = mMainTabs[selectedIndex].fragment
            // Coupon and account tabs never get onLazyLoad here; record and statistics get it on
            // every selection.
            if (fragment is RecordMainFragment || fragment is StaticsFragment) {
                (mMainTabs[selectedIndex].fragment).onLazyLoad()
            }
        }

    }

}
