/*
 * Serves a fixed list of titled fragments to a ViewPager by list index, using each fragment's
 * title as its page title, or an empty string when the title is null.
 */
package com.dortatec.business.accounts.balance

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.dortatec.business.widget.TitleFragment

class CouponPagerAdapter(fm: FragmentManager, private val pages: List<TitleFragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return pages[position]
    }

    override fun getCount(): Int {
        return pages.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return pages[position].getTitle() ?: ""
    }
}
