/*
 * Pages through a fixed list of TitleFragment objects, using each fragment's title as its tab
 * title. It also keeps the fragment the pager most recently made primary, which callers can read
 * through currentFragment.
 */
package com.dortatec.business.widget

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

open class FragmentPageAdapter(fragmentManager: FragmentManager, private val fragments: List<TitleFragment>)
    : FragmentPagerAdapter(fragmentManager) {

    var currentFragment: TitleFragment? = null
        private set

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragments[position].title
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        // The cast relies on every page being a TitleFragment, which holds because getItem only
        // returns entries from the list.
        currentFragment = item as TitleFragment
        super.setPrimaryItem(container, position, item)
    }
}
