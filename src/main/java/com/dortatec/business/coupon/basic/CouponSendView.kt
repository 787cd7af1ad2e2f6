/*
 * Defines what a coupon-sending screen exposes to its presenter, plus a base implementation that
 * builds a ViewPager with one coupon list tab per stored coupon type. initLoadingView must run
 * first, because it binds the root, pager, tabs and stub, inflates the optional extra layout, and
 * then builds the tabs. A click on the commit box passes the current list fragment's adapter, as a
 * Coupon, to onCouponSelected. reloadTabs rebuilds the pages only after that setup has finished,
 * and a page switch clears the newly selected list's inputs.
 */
package com.dortatec.business.coupon.basic

import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewStub
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getString2
import com.dortatec.business.widget.CouponCommitBox
import com.dortatec.business.widget.FragmentPageAdapter
import com.dortatec.business.widget.TitleFragment
import com.dortatec.sdk.coupon.coupon.CouponType

/**
 * 用于管理各类优惠券的Fragment，刷新数据
 *
 */
interface CouponSendView : LoadingView {

    /**
     * Layout inflated into the view stub; -1 means no extra layout is inflated.
     */
    val layoutResId: Int

    /**
     * Manager that the page adapter hands the tab fragments to.
     */
    val fragmentManager: FragmentManager

    val commitBox: CouponCommitBox

    fun onCouponSelected(coupon: Coupon?)

    /**
     * Page that the adapter reports as current, or null when that page is not a
     * CouponListFragment.
     */
    fun getCurrentFragment(): CouponListFragment?

    fun resetTimeView()

    fun refreshCurrentFragment()

    fun reloadTabs()

    fun reloadCurrentFragment()

    /**
     * Subclasses supply layoutResId, fragmentManager and the remaining callbacks. Nearly
     * everything here relies on initLoadingView having run, because the lateinit fields are unset
     * before it.
     */
    abstract class AbstractCouponSendView : LoadingView.LoadingViewImpl(), CouponSendView {

        private lateinit var rootView: View

        private lateinit var viewPager: ViewPager
        private lateinit var tabLayout: TabLayout
        private lateinit var viewStub: ViewStub

        /**
         * 使用惰性确保已经是View创建完成的状态,但懒加载仍旧会根据访问顺序初始化变量,所以对于可能出现的NPE得根据调用顺序分析
         */
        override val commitBox: CouponCommitBox by lazy { rootView.findViewById<CouponCommitBox>(R.id.commit_box) }

        private lateinit var fragmentAdapter: FragmentPageAdapter

        // Tab pages in display order, cleared and refilled on each rebuild; the page listener
        // indexes into this list by position.
        private val fragments = ArrayList<TitleFragment>()
        // Last selected page, used to tell a move to a different page from a reselection of the
        // same one.
        private var currentFragment: CouponListFragment? = null
        /**
         * 标志tabs是否已经初始化可用,这是为了防止在没有初始化完成阶段接受用户配置更新事件,导致程序崩溃
         */
        private var tabsReady = false

        // Calling this before initLoadingView throws UninitializedPropertyAccessException, because
        // fragmentAdapter is lateinit.
        override fun getCurrentFragment(): CouponListFragment? {
            return fragmentAdapter.currentFragment as? CouponListFragment

        }

        override fun initLoadingView(view: View) {
            super.initLoadingView(view)
            rootView = view
            viewPager = view.findViewById(R.id.view_pager)
            tabLayout = view.findViewById(R.id.tabs)
            viewStub = view.findViewById(R.id.view_stub)

            // The current fragment is read at click time, so the click follows page switches and
            // tab rebuilds.
            commitBox.setCommitClickListener {
                onCouponSelected(getCurrentFragment()?.adapter)
            }

            // The stub is inflated before setupViewPager runs. tabsReady turns true only after
            // both, so reloadTabs does nothing if it is called earlier.
            val layoutId = layoutResId
            if (-1 != layoutId) {
                viewStub.layoutResource = layoutId
                viewStub.inflate()
            }
            setupViewPager()
            tabsReady = true
        }

        // Adds one list fragment per stored type in the fixed order time, money, times, period,
        // discount. For example, stored {DISCOUNT, TIME} gives two tabs, time then discount. No
        // stored types gives no tabs.
        private fun loadFragments() {
            val types = UserPreferences.getStoredCouponTypes()
            fragments.clear()

            if (types.contains(CouponType.TIME)) {
                val fragment = CouponListFragment.newInstance(CouponType.TIME)
                fragments.add(fragment)
                fragment.title = getString2(R.string.coupon_time)
            }
            if (types.contains(CouponType.MONEY)) {
                val fragment = CouponListFragment.newInstance(CouponType.MONEY)
                fragments.add(fragment)
                fragment.title = getString2(R.string.coupon_money)
            }
            if (types.contains(CouponType.TIMES)) {
                val fragment = CouponListFragment.newInstance(CouponType.TIMES)
                fragments.add(fragment)
                fragment.title = getString2(R.string.coupon_num)
            }
            if (types.contains(CouponType.PERIOD)) {
                val fragment = CouponListFragment.newInstance(CouponType.PERIOD)
                fragments.add(fragment)
                fragment.title = getString2(R.string.coupon_period)
            }
            if (types.contains(CouponType.DISCOUNT)) {
                val fragment = CouponListFragment.newInstance(CouponType.DISCOUNT)
                fragments.add(fragment)
                fragment.title = getString2(R.string.coupon_discount)
            }

        }

        private fun setupViewPager() {
            loadFragments()

            // Each page's id is its fragment instance's hashCode, so the id follows the instance
            // rather than its position.
            fragmentAdapter = object : FragmentPageAdapter(fragmentManager, fragments) {
                override fun getItemId(position: Int): Long {
                    return getItem(position).hashCode().toLong()
                }
            }

            viewPager.adapter = fragmentAdapter
            tabLayout.tabMode = TabLayout.MODE_FIXED
            // Keeps every tab's page retained off screen, so switching tabs does not tear down
            // list fragments.
            viewPager.offscreenPageLimit = fragments.size
            tabLayout.setupWithViewPager(viewPager)
            // A set listener replaces the previous one, so repeated rebuilds do not stack
            // listeners.
            viewPager.setOnPageChangeListener(pageChangeListener)
        }

        // Ignored until initLoadingView finishes, because setupViewPager needs the bound views and
        // the fragment manager.
        override fun reloadTabs() {
            if (tabsReady) {
                setupViewPager()
            }
        }

        // Does nothing when there is no current list fragment.
        override fun reloadCurrentFragment() {
            getCurrentFragment()?.reloadCoupons()
        }

        private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The cast throws if the page at this position is not a CouponListFragment.
                val fragment = fragments[position] as CouponListFragment
                // Inputs are cleared only when the selected page differs from the last one. For
                // example, moving from page 0 to page 1 clears page 1's inputs.
                if (currentFragment == null || currentFragment != fragment) {
                    fragment.clearInputs()
                }
                currentFragment = fragment
            }
        }
    }
}
