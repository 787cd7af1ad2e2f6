/*
 * Runs the advanced-features screen. It sets the title and back icon, inflates the layout, then
 * has an anonymous FeatureTabsViewImpl bind the tab strip and pager to it. As an event-bus
 * subscriber, it switches the pager back to the first tab when an ADD_FEATURE_SUCCESS message
 * arrives and ignores every other code.
 */
package com.dortatec.business.features.main

import android.app.Activity
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.eventbus.EventTargetMarker
import org.greenrobot.eventbus.Subscribe

@EventTargetMarker
class AdvancedFeatureMainActivity : BaseActivity() {

    private val tabsView = object : FeatureTabsView.FeatureTabsViewImpl() {
        override fun getHostActivity(): Activity = this@AdvancedFeatureMainActivity
    }

    private fun initViews() {
        setTitle(R.string.advanced_features)
        showBackIcon()
    }

    @Subscribe
    fun addFeatureSuccess(event: EventMessage<*>) {
        if (event.code == EventCode.ADD_FEATURE_SUCCESS) {
            tabsView.resetToFirstTab()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        setContentView(R.layout.activity_advanced_feature_main)
        // This must follow setContentView, because initDialog looks up the tab and pager views in
        // the inflated layout.
        tabsView.initDialog(this)
    }
}
