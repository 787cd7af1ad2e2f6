/*
 * Builds the screen shown after a feature has been added. Once the dialog is set up, tapping the
 * go_set view reads the feature id from the host activity's intent and opens the matching screen.
 * It then broadcasts a feature-added event on the event bus and closes the host.
 */
package com.dortatec.business.features.other

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.github.lanvetix.fast.a.IntentBuilder
import com.github.lanvetix.fast.app.ActivityStarter
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.eventbus.EventBusHelper
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.features.paycoupon.PayCouponTabActivity
import com.dortatec.business.meeting.MeetingActivity

/**
 * 添加功能成功后的界面
 */

interface FeatureAddSuccessView : LoadingView {

    fun notifyFeatureAdded()

    abstract class FeatureAddSuccessViewImpl : LoadingView.LoadingViewImpl(), FeatureAddSuccessView {

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            val goSetView = com.github.lanvetix.fast.finder.ViewFinder.findView<TextView>(R.id.go_set, container)
            // The id is read once, at setup time. A missing extra gives -1, which falls to the
            // empty branch of routeTo, so the event is still posted and the host still finishes.
            val featureId = hostActivity.intent.getIntExtra("id", -1)
            goSetView.setOnClickListener { routeTo(featureId) }
        }

        private fun routeTo(id: Int) {
            when (id) {
                1 -> ActivityStarter.start(hostActivity, MeetingActivity::class.java)
                // Only id 2 forwards the id, and PayCouponTabActivity reads it back from the same
                // "id" extra to load that feature's detail.
                2 -> ActivityStarter.start(hostActivity, PayCouponTabActivity::class.java, IntentBuilder { intent: Intent ->
                    intent.putExtra("id", id)
                })
                else -> {
                }
            }
            // Runs for every id, matched or not, before the host activity is finished.
            notifyFeatureAdded()
            hostActivity.finish()
        }

        override fun notifyFeatureAdded() {
            EventBusHelper.post(EventMessage<Any>(EventCode.ADD_FEATURE_SUCCESS))
        }

        companion object

    }

}
