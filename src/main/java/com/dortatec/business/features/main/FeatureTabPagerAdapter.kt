/*
 * Builds one pager page per FeatureTab constant, each a new FeatureListFragment for that position.
 * Titles come from fromType(position), so position 0 shows the my-features label, matching that
 * fragment's tab.
 */
package com.dortatec.business.features.main

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class FeatureTabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int = FeatureTab.values().size

    override fun getItem(position: Int): Fragment = FeatureListFragment.newInstance(position)

    override fun getPageTitle(position: Int): CharSequence = FeatureTab.fromType(position).toString()
}
