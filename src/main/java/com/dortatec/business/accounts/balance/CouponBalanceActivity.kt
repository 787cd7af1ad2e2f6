/*
 * Builds a two-tab screen that pages between a SelfCouponFragment and a BalanceCouponFragment,
 * using each fragment's title as its tab label.
 */
package com.dortatec.business.accounts.balance

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.supports.getString2

class CouponBalanceActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_balance)
        setTitle(R.string.account_balance_coupon)
        showBackIcon()
        val customCouponFragment = SelfCouponFragment()
        val predefineCouponFragment = BalanceCouponFragment()
        customCouponFragment.setTitle(getString2(R.string.title_custom_coupon))
        predefineCouponFragment.setTitle(getString2(R.string.title_predefine_coupon))
        // List order sets tab order: index 0 is the custom coupon page and index 1 the predefined
        // one.
        val pages = listOf(customCouponFragment, predefineCouponFragment)
        val pagerAdapter = CouponPagerAdapter(supportFragmentManager, pages)
        findViewById<ViewPager>(R.id.viewPager).setAdapter(pagerAdapter)
        // Runs after the adapter is set so the tabs are created from the adapter's page titles.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
    }
}
