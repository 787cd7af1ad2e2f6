/*
 * Supplies the pay-coupon pager: the page count equals the number of PayCouponType entries, and
 * each page is taken from PayCouponWidgetCache. Tab titles map position 1 to DETAIL, 2 to STATIC
 * and anything else to CONFIG.
 */
package com.dortatec.business.features.paycoupon

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class PayCouponPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return PayCouponType.values().size
    }

    override fun getItem(position: Int): Fragment {
        // The cached widget is cast, so anything that is not a Fragment throws ClassCastException.
        return PayCouponWidgetCache.INSTANCE.getWidget(position) as Fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val payCouponType = when (position) {
            1 -> PayCouponType.DETAIL
            2 -> PayCouponType.STATIC
            else -> PayCouponType.CONFIG
        }
        return payCouponType.toString()
    }
}
