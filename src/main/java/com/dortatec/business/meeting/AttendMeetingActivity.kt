/*
 * Hosts the form for creating or updating a meeting. An anonymous MeetingEditViewImpl serves as
 * the view and forwards add and update requests to a MeetingSavePresenterImpl built around it.
 * onDestroy unsubscribes that presenter.
 */
package com.dortatec.business.meeting

import android.app.Activity
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.supports.BasicCouponType

class AttendMeetingActivity : BaseActivity() {

    /**
     * Reads presenter only when addMeeting or updateMeeting run, and by then the presenter field
     * below has been initialized.
     */
    private val callback: MeetingEditView = object : MeetingEditView.MeetingEditViewImpl() {

        override fun getHostActivity(): Activity {
            return this@AttendMeetingActivity
        }

        override fun addMeeting(theme: String, startTime: Long, endTime: Long, priceType: Int, memos: String,
                                address: String, couponType: BasicCouponType, hours: Int, places: Int) {
            presenter.createMeeting(theme, startTime, endTime, priceType,
                    memos, address, couponType, hours, places)
        }

        override fun updateMeeting(meetingId: Long, theme: String, price: Int, memos: String, address: String, hours: Int) {
            presenter.updateMeeting(meetingId, theme, price, memos, address, hours)
        }


        override fun setEditable(editable: Boolean) {
            // True selects the add-meeting title, false the update-meeting title.
            if (editable) {
                setTitle(R.string.add_meeting)
            } else {
                setTitle(R.string.update_meeting)
            }
        }
    }
    private val presenter = MeetingSavePresenter.MeetingSavePresenterImpl(callback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBackIcon()
        setContentView(R.layout.activity_attend_meeting)
        callback.initDialog(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing here stops presenter work from reaching this activity once it is
        // destroyed.
        presenter.unsubscribeAll()
    }

}
