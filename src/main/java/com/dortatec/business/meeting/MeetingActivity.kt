/*
 * Lists meetings through a MeetingListPresenterImpl whose view is an anonymous
 * MeetingListViewImpl. The list is reloaded in full on every resume and whenever the view asks for
 * data. The title bar's add action opens AttendMeetingActivity only when the stored coupon types
 * include PERIOD. It disables itself for delayMillis, and a handler message then re-enables it.
 */
package com.dortatec.business.meeting

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.github.lanvetix.next.widget.NextToast
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.coupon.CouponType

class MeetingActivity : BaseActivity() {

    companion object {
        /**
         * Delay in milliseconds before the add action is enabled again.
         */
        private var delayMillis:Long = 1000
    }

    private val callback = object
        : MeetingListView.MeetingListViewImpl(), MeetingView {

        override fun getHostActivity(): Activity {
            return meetingHost
        }

        private val meetingHost: MeetingActivity
            get() = this@MeetingActivity

        override fun showCountdown(meetingId: Long) {
            presenter.loadMeetingDetail(meetingId)
        }

        override fun requestData(refresh: Boolean) {
            presenter.meetingList(refresh)
        }
    }
    private val presenter: MeetingListPresenter = MeetingListPresenter.MeetingListPresenterImpl(callback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBackIcon()
        setTitle(R.string.meeting_list)
        titleBar.setRightText(R.string.add) {
            // The action is disabled on both branches and the delayed message is sent in both, so
            // repeated taps within a second are ignored whether or not the screen opens.
            titleBar.rightAction.isEnabled = false
            if (UserPreferences.getStoredCouponTypes().contains(CouponType.PERIOD)) {
                com.github.lanvetix.fast.app.ActivityStarter.start(this, AttendMeetingActivity::class.java)
            } else {
                NextToast.fail(this).showResource(R.string.no_period_permission)
            }
            handler.sendEmptyMessageDelayed(0, delayMillis)
        }
        setContentView(R.layout.activity_meeting)
        callback.initDialog(this)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here also picks up a meeting added in AttendMeetingActivity once the user
        // comes back.
        presenter.meetingList(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }

    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            titleBar.rightAction.isEnabled = true
        }
    }
}
