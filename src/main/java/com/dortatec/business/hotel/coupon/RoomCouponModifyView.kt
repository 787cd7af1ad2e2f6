/*
 * Edits one existing room coupon record. initDialog reads the record from the activity intent's
 * "data" extra and fills the plate field and the start and end time fields, then wires the date
 * pickers and the plate keyboard. Start and end times are kept as formatted strings in
 * startTimeValue and endTimeValue. The picker listener rewrites these strings, and the confirm
 * handler checks them with validateInput before parsing them to seconds into a RecordParams for
 * submitRecord. finishWithSuccess posts MODIFY_ROOM_COUPON_SUCCESS and finishes the host activity.
 */
package com.dortatec.business.hotel.coupon

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.coupon.generic.PlateKeyboardHelper
import com.dortatec.business.eventbus.EventBusHelper
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.supports.DateUtils as TimeUtils
import com.dortatec.business.widget.datepicker.StartEndDatePickerPopWin
import com.dortatec.keyboard.view.InputView
import com.dortatec.sdk.coupon.hotel.RoomVPLCouponObject
import com.dortatec.sdk.coupon.hotel.params.RecordParams

import java.util.Calendar

interface RoomCouponModifyView : LoadingView {

    /**
     * Implemented by the concrete screen and called only from the confirm handler, after
     * validateInput has passed.
     */
    fun submitRecord(params: RecordParams)

    fun finishWithSuccess()

    /**
     * Every view field is lateinit, so initDialog must run before any other method here, or
     * reading a field throws UninitializedPropertyAccessException.
     */
    abstract class RoomCouponModifyViewImpl : RoomCouponModifyView, LoadingView.LoadingViewImpl() {

        private lateinit var mStartTime: TextView
        private lateinit var mEndTime: TextView
        private lateinit var mStartTimeClick: ViewGroup
        private lateinit var mEndTimeClick: ViewGroup
        private lateinit var mConfirm: Button

        private lateinit var mUnKnownContainer: ViewGroup
        private lateinit var mUnKnowCarNum: TextView
        private lateinit var mVplContainer: ViewGroup
        private lateinit var mInputType: Button

        private lateinit var mDatePickerPopWin: StartEndDatePickerPopWin

        // Stored in FORMAT_YYYYMMDDHHMM form, because the confirm handler parses the values back
        // with that same format. They stay empty until a record is loaded or a date is picked.
        private var startTimeValue: String = ""
        private var endTimeValue: String = ""

        private lateinit var mKeyBoardController: PlateKeyboardHelper
        private lateinit var mInputView: InputView
        // When true, the next cell click hides the plate keyboard instead of showing it, and the
        // flag then resets to false.
        private var vplModified = false
        // True when the loaded plate is neither 7 nor 8 characters long. The plate is then shown
        // as plain text and submitted from mUnKnowCarNum instead of the input view.
        private var unknownVpl = false

        override fun initDialog(container: Activity) {
            super.initDialog(container)
            mStartTime = com.github.lanvetix.fast.finder.ViewFinder.findView<TextView>(R.id.start_time, container)
            mEndTime = com.github.lanvetix.fast.finder.ViewFinder.findView<TextView>(R.id.end_time, container)
            mStartTimeClick = com.github.lanvetix.fast.finder.ViewFinder.findView<ViewGroup>(R.id.start_time_container, container)
            mEndTimeClick = com.github.lanvetix.fast.finder.ViewFinder.findView<ViewGroup>(R.id.end_time_container, container)

            mVplContainer = com.github.lanvetix.fast.finder.ViewFinder.findView<ViewGroup>(R.id.vpl_container, container)
            mInputView = com.github.lanvetix.fast.finder.ViewFinder.findView<InputView>(R.id.input_view, container)
            mInputType = com.github.lanvetix.fast.finder.ViewFinder.findView<Button>(R.id.input_type, container)

            mUnKnownContainer = com.github.lanvetix.fast.finder.ViewFinder.findView<ViewGroup>(R.id.unknown_container, container)
            mUnKnowCarNum = com.github.lanvetix.fast.finder.ViewFinder.findView<TextView>(R.id.unknown_car_num, container)
            mConfirm = com.github.lanvetix.fast.finder.ViewFinder.findView<Button>(R.id.confirm, container)

            val activity = hostActivity

            // keyboardListener is a property initialised when the object is built, so it is
            // already set when initDialog binds it here.
            mKeyBoardController = PlateKeyboardHelper(activity)
            mKeyBoardController.bindKeyboard(mInputView, mInputType, keyboardListener)

            // With no record bean, no field is filled and mConfirm gets no click listener, so
            // nothing can be submitted.
            val bean = activity.intent.getSerializableExtra("data") as? RoomVPLCouponObject.RecordsBean
            if (null != bean) {

                val vpl = bean.vpl
                // Plates of 7 or 8 characters go into the keyboard input, anything else is shown as plain text
                if (7 == vpl.length || 8 == vpl.length) {
                    unknownVpl = false
                    // Deferred with post so it runs on the UI thread after initDialog returns. For
                    // an 8-character plate the input-type button is clicked before the number is
                    // set, and then the keyboard is hidden.
                    mInputView.post(object : Runnable {
                        override fun run() {
                            if (vpl.length == 8) {
                                mInputType.performClick()
                            }
                            mKeyBoardController.setPlateNumber(vpl)
                            mKeyBoardController.hideKeyboardIfShown()
                        }
                    })
                } else {
                    unknownVpl = true
                    mVplContainer.visibility = View.GONE
                    mUnKnownContainer.visibility = View.VISIBLE
                    mUnKnowCarNum.text = vpl
                }

                startTimeValue = TimeUtils.format(TimeUtils.FORMAT_YYYYMMDDHHMM, bean.startTime)
                mStartTime.text = startTimeValue
                endTimeValue = TimeUtils.format(TimeUtils.FORMAT_YYYYMMDDHHMM, bean.endTime)
                mEndTime.text = endTimeValue

                // The listener captures bean, so the submitted params always carry the loaded
                // record's id.
                mConfirm.setOnClickListener {
                    if (validateInput()) {
                        val recordParams = RecordParams()
                                .id(bean.id)
                                .startTime(TimeUtils.parseSeconds(TimeUtils.FORMAT_YYYYMMDDHHMM, startTimeValue))
                                .endTime(TimeUtils.parseSeconds(TimeUtils.FORMAT_YYYYMMDDHHMM, endTimeValue))
                                .vpl(if (unknownVpl) mUnKnowCarNum.text.toString() else mInputView.number)
                        submitRecord(recordParams)
                    }
                }
            }

            mStartTimeClick.setOnClickListener {
                mKeyBoardController.hideKeyboardIfShown()
                // The opposite field's time is passed as boundTime and this field's own value as
                // currentTime. The start picker is therefore bounded by endTimeValue, and the end
                // picker by startTimeValue.
                showDatePicker(endTimeValue, it, startTimeValue, StartEndDatePickerPopWin.Mode.START_MODE)
            }

            mEndTimeClick.setOnClickListener {
                mKeyBoardController.hideKeyboardIfShown()
                showDatePicker(startTimeValue, it, endTimeValue, StartEndDatePickerPopWin.Mode.END_MODE)
            }

            // The system soft keyboard is hidden first, so only the plate keyboard handles the
            // cell.
            mInputView.addOnCellClickListener(object : InputView.OnCellClickListener {
                override fun onCellClick(index: Int) {
                    val activity = hostActivity
                    com.dortatec.business.supports.hideKeyboard(activity)
                    if (vplModified) {
                        mKeyBoardController.hideKeyboardIfShown()
                        vplModified = false
                    } else {
                        mKeyBoardController.showKeyboard()
                    }
                }
            })
        }

        override fun finishWithSuccess() {
            dismissLoading()

            EventBusHelper.post(EventMessage<Any>(EventCode.MODIFY_ROOM_COUPON_SUCCESS))

            hostActivity.finish()
        }

        // onChanged hides the keyboard only on a valid change while the last cell is selected;
        // onCompleted hides it on any successful completion.
        private val keyboardListener = object : com.dortatec.keyboard.OnInputChangedListener {
            override fun onChanged(number: String, success: Boolean) {
                if (success && mInputView.isLastCellSelected()) {
                    hideKeyboard()
                }
            }

            override fun onCompleted(number: String, success: Boolean) {
                if (success) {
                    // 完成输入，收起键盘
                    hideKeyboard()
                }
            }
        }

        // Returns the result of hideKeyboardIfShown, the same call that hideKeyboard and other
        // handlers use to hide the keyboard.
        fun isKeyboardShown(): Boolean {
            return mKeyBoardController.hideKeyboardIfShown()
        }

        fun hideKeyboard() {
            mKeyBoardController.hideKeyboardIfShown()
        }

        // Drops the keyboard listener when the screen is destroyed.
        fun release() {
            mKeyBoardController.releaseKeyboard()
        }

        // A new popup is built on each call, seeded with currentTime. Picked dates come back
        // through datePickerListener and overwrite the matching value and label.
        private fun showDatePicker(boundTime: String, view: View, currentTime: String, mode: StartEndDatePickerPopWin.Mode) {
            mDatePickerPopWin = StartEndDatePickerPopWin(hostActivity, currentTime,
                    TimeUtils.FORMAT_YYYYMMDDHHMM, datePickerListener)
            mDatePickerPopWin.showDatePicker(view, boundTime, mode)
        }

        private val datePickerListener = object : StartEndDatePickerPopWin.PickerListener {

            override fun onEndDateSelected(endDate: Calendar) {
                endTimeValue = TimeUtils.format(TimeUtils.FORMAT_YYYYMMDDHHMM, endDate)
                mEndTime.text = endTimeValue
            }

            // Shows the failure_time_period toast and leaves both time values unchanged.
            override fun onModeChanged(mode: StartEndDatePickerPopWin.Mode) {
                showToast(hostActivity.getString(R.string.failure_time_period))

            }

            override fun onStartDateSelected(startDate: Calendar) {
                startTimeValue = TimeUtils.format(TimeUtils.FORMAT_YYYYMMDDHHMM, startDate)
                mStartTime.text = startTimeValue
            }
        }

        // Checks the start time, then the end time, then the plate. The first failure shows its
        // toast and returns false.
        private fun validateInput(): Boolean {
            if (TextUtils.isEmpty(startTimeValue)) {
                showToast(hostActivity.getString(R.string.start_time_not_null))
                return false
            }
            if (TextUtils.isEmpty(endTimeValue)) {
                showToast(hostActivity.getString(R.string.end_time_not_null))
                return false
            }
            // An unknown plate is submitted as shown and not typed into the input view
            if (!unknownVpl && (TextUtils.isEmpty(mInputView.number) || !mInputView.isComplete())) {
                showToast(hostActivity.getString(R.string.vpl_num_not_complete))
                return false
            }
            return true

        }

        companion object
    }
}
