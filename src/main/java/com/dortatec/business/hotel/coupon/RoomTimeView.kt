/*
 * Keeps a user-chosen room time as a FORMAT_YYYYMMDDHHMM string in roomTimeValue and shows it in a
 * clickable row that opens a DateTimePicker. initDialog passes the window's decor view to
 * initLoadingView, so the row and its label are looked up in the whole window. A pick stores and
 * shows the value, closes the picker and calls notifyRoomTimeChanged. refreshRoomTime resets the
 * value to the current time, and getRoomTime falls back to the current time when the value is
 * empty.
 */
package com.dortatec.business.hotel.coupon

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.DateUtils as TimeUtils
import com.dortatec.business.supports.getString2

import java.util.Calendar

interface RoomTimeView : LoadingView {

    fun setRoomTimeVisible(visible: Boolean)

    fun notifyRoomTimeChanged()

    fun getRoomTime(): String

    fun refreshRoomTime()

    abstract class RoomTimeViewImpl : RoomTimeView, LoadingView.LoadingViewImpl() {

        private lateinit var mDatePickerPopWin: com.dortatec.business.widget.datepicker.DateTimePicker
        private lateinit var mRoomTime: TextView
        private lateinit var mRoomTimeContainer: LinearLayout
        private var roomTimeValue: String = ""

        override fun initDialog(container: Activity) {
            super.initDialog(container)

            val activity = hostActivity
            val window = activity.window
            val decorView = window.decorView
            initLoadingView(decorView)
        }

        // refreshRoomTime runs on every call, whether showing or hiding, so any picked time is
        // replaced with the current time.
        override fun setRoomTimeVisible(visible: Boolean) {
            refreshRoomTime()
            mRoomTimeContainer.visibility = if (visible) View.VISIBLE else View.GONE
        }

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)

            mRoomTimeContainer = com.github.lanvetix.fast.finder.ViewFinder.findView(container, R.id.modify_room_time)
            mRoomTime = com.github.lanvetix.fast.finder.ViewFinder.findView(container, R.id.room_time)

            mRoomTimeContainer.setOnClickListener {
                showDatePicker(mRoomTimeContainer, roomTimeValue)
            }
        }

        private fun showDatePicker(view: View, currentTime: String) {
            mDatePickerPopWin = com.dortatec.business.widget.datepicker.DateTimePicker(hostActivity, currentTime, TimeUtils.FORMAT_YYYYMMDDHHMM)
            mDatePickerPopWin.setPickListener(datePickerListener)
            mDatePickerPopWin.showPopWin(view)
        }

        private val datePickerListener = object : com.dortatec.business.widget.datepicker.DateTimePicker.OnDateTimePickedListener {

            // Shows the failure toast and leaves roomTimeValue unchanged.
            override fun onCancel() {
                showToast(hostActivity.getString(R.string.failure_time_period))

            }

            // The label shows the full formatted value here, unlike refreshRoomTime, which shows
            // only its first part.
            override fun onPicked(date: Calendar) {
                roomTimeValue = TimeUtils.format(TimeUtils.FORMAT_YYYYMMDDHHMM, date)
                mRoomTime.text = roomTimeValue
                mDatePickerPopWin.slideOutAndDismiss()
                notifyRoomTimeChanged()
            }
        }

        override fun getRoomTime(): String {
            // The value is empty only before the first pick or refresh, so the first call stores
            // the current time and later calls return that same value.
            if ("" == roomTimeValue) {
                roomTimeValue = TimeUtils.formatNow(TimeUtils.FORMAT_YYYYMMDDHHMM)
            }
            return roomTimeValue
        }

        override fun refreshRoomTime() {
            roomTimeValue = TimeUtils.formatNow(TimeUtils.FORMAT_YYYYMMDDHHMM)
            // The label shows the text before the first space of the formatted value plus the
            // today string, while roomTimeValue keeps the full value.
            mRoomTime.text = roomTimeValue.split(" ")[0] + " " + getString2(R.string.today)
        }

        companion object
    }
}
