package com.dortatec.business.main

import android.support.design.widget.TabLayout
import com.dortatec.business.base.BaseFragment

/**
 * 主界面Tab
 */
data class MainTab(
        val tab: TabLayout.Tab,
        val fragment: BaseFragment,
        val statusBar: Int? = null)
