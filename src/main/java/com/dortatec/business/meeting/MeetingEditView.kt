/*
 * Provides the form for creating or editing a meeting coupon batch. `initDialog` is the entry
 * point: it reads an optional `MeetingDetailObject` from the host intent, binds views and
 * validators, then takes add mode when that object is null and edit mode otherwise. Subclasses
 * supply `addMeeting`, `updateMeeting` and `setEditable`. Date choices come back through the
 * `PickerListener` callbacks, which fill the start and end values that the add-mode commit parses.
 * After a save, the form calls `openMeetingDetail` or `saveAddressAndOpenDetail`, which start the
 * detail screen and finish the host activity.
 */
package com.dortatec.business.meeting

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.github.lanvetix.next.widget.NextToast
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.LoadingView
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.supports.BasicCouponType
import com.dortatec.business.supports.DateUtils as TimeUtils
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getColor
import com.dortatec.business.supports.getString2
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.business.supports.setGone
import com.dortatec.business.supports.setVisible
import com.dortatec.business.widget.choose.ChooserPopup
import com.dortatec.business.widget.datepicker.StartEndDatePickerPopWin
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.user.login.Role
import com.dortatec.sdk.coupon.user.meeting.MeetingDetailObject
import java.util.Calendar

/**
 * Contract between the meeting form and whatever performs the save; the nested abstract class
 * implements the form side and leaves the save calls to subclasses.
 */
interface MeetingEditView : LoadingView {
    
    fun addMeeting(theme: String, startTime: Long, endTime: Long, number: Int, memo: String, address: String, type: BasicCouponType, faceValue: Int, limitCar: Int)
    
    fun updateMeeting(id: Long, theme: String, number: Int, memo: String, address: String, limitCar: Int)
    
    fun setEditable(editable: Boolean)
    
    fun openMeetingDetail(id: Long)
    
    fun saveAddressAndOpenDetail(id: Long, address: String)
    
    /**
     * Inherits `hostActivity`, `context` and the toast helpers from `LoadingViewImpl`, and gets
     * date-picker results by passing itself as the picker listener.
     */
    abstract class MeetingEditViewImpl
        : LoadingView.LoadingViewImpl(), MeetingEditView, StartEndDatePickerPopWin.PickerListener {
        
        private lateinit var mMeetingTheme: EditText
        private lateinit var mStartTime: TextView
        private lateinit var mEndTime: TextView
        private lateinit var mCouponNumber: EditText
        private lateinit var mMemos: EditText
        private lateinit var mAddress: EditText
        private lateinit var mCommit: Button
        private lateinit var mCouponNumberBox: TextView
        private lateinit var denominationView: TextView
        private lateinit var couponTypeView: TextView
        private lateinit var rgCar: RadioGroup
        
        // Replaced with a new popup on every picker open, so only the latest one is referenced.
        private var datePicker: StartEndDatePickerPopWin? = null
        // Stays null in add mode; its presence is what selects edit mode in both `bindViews` and
        // `initDialog`.
        private var meetingDetail: MeetingDetailObject? = null
        // Holds minutes in add mode, set from the hour and minute dialog; it stays 0 until chosen,
        // which blocks committing a TIME coupon.
        private var faceValue: Int = 0
        
        // Both values stay empty until a date is picked; each is also the bound passed to the
        // opposite picker and the string parsed to millis on commit.
        private var mStartTimeValue: String = ""
        private var mEndTimeValue: String = ""
        
        private val validator = com.github.lanvetix.inputs.CouponValidator()
        
        // Index 0 is PERIOD and index 1 is TIME; `bindViews` relies on this order when it hides
        // the denomination row for position 0.
        private val couponTypes = listOf(BasicCouponType.PERIOD, BasicCouponType.TIME)
        
        private var couponType = couponTypes[0]
        
        // Shows the coupon type row and wires it to `meetingDetail`, so it must run after
        // `loadMeetingDetail`. It is only called for the hotel meeting manager role.
        private fun bindViews(container: Activity) {
            val couponTypeContainer = container.findViewById<LinearLayout>(R.id.coupon_type)
            val denominationContainer = container.findViewById<LinearLayout>(R.id.denomination)
            this.couponTypeView = container.findViewById(R.id.coupon_type_value)
            this.denominationView = container.findViewById(R.id.denomination_value)
            couponTypeContainer.setVisible(true)
            if (meetingDetail == null) { //add
                denominationContainer.setGone(true)
                var couponTypePosition = 0
                // Built lazily, so the popup is only created on the first tap of the type row;
                // `couponTypePosition` lets it reopen with the last choice highlighted.
                val couponTypeDialog by lazy {
                    ChooserPopup(hostActivity, getString2(R.string.please_choose_type), couponTypes, object : ChooserPopup.ChooserListener<BasicCouponType> {
                        override fun formatLabel(t: BasicCouponType): String = (t.toString())
                        
                        override fun onItemSelected(x: Int, item: BasicCouponType) {
                            couponTypeView.setText(couponTypes[x].labelText)
                            // Picking PERIOD hides the face value row and picking TIME shows it;
                            // `faceValue` keeps any earlier entry either way.
                            denominationContainer.setGone(x == 0)
                            couponTypePosition = x
                            couponType = couponTypes[x]
                        }
                    })
                }
                
                couponTypeContainer.setOnClickListener { couponTypeDialog.show(it, couponTypePosition) }
                
                denominationContainer.setOnClickListener {
                    // Opens with the current `faceValue` so an earlier entry is kept when the
                    // dialog reopens.
                    val dialog = AddCouponSectionDialog(context, faceValue)
                    // Converts the chosen duration to minutes, for example 1 hour 30 minutes
                    // becomes 90, and shows it formatted as a TIME value.
                    dialog.setOnConfirmListener { hour, minute ->
                        faceValue = hour * 60 + minute
                        denominationView.text = CouponFormatter.formatValue(CouponType.TIME, faceValue)
                    }
                    dialog.show()
                }
            } else { //update
                // In edit mode the type and face value cannot change: the views are disabled,
                // greyed and lose their drawables, and `updateMeeting` sends neither.
                couponTypeView.isEnabled = false
                couponTypeView.setTextColor(getColor(R.color.light_text_color))
                denominationView.setTextColor(getColor(R.color.light_text_color))
                couponTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                denominationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                val meeting = this.meetingDetail
                if (meeting != null) {
                    // Only TIME meetings show a face value, formatted from the stored `faceValue`;
                    // other types hide the row.
                    if (meeting.type == CouponType.TIME) {
                        denominationContainer.setVisible(true)
                        denominationView.isEnabled = false
                        this.couponTypeView.setText(BasicCouponType.TIME.labelText)
                        this.denominationView.text = CouponFormatter.formatBasicValue(BasicCouponType.TIME, meeting.faceValue)
                    } else {
                        denominationContainer.setGone(true)
                    }
                }
            }
        }
        
        // `maxTime` is the opposite bound (the end time when picking a start, and the reverse) and
        // `curTime` is the initial selection. The popup is anchored on the commit button.
        private fun showDatePicker(maxTime: String, curTime: String, mode: StartEndDatePickerPopWin.Mode) {
            datePicker = StartEndDatePickerPopWin(hostActivity, curTime, TimeUtils.FORMAT_YYYYMMDDHHMM, this)
            datePicker?.showDatePicker(mCommit, maxTime, mode)
        }
        
        private fun loadMeetingDetail() {
            // The cast to a nullable type means a missing extra gives null and so add mode.
            meetingDetail = hostActivity.intent.getSerializableExtra("meetingDetail") as MeetingDetailObject?;
        }
        
        // Enables the inputs, makes the time fields open pickers, and prefills the address saved
        // by the last `saveAddressAndOpenDetail`.
        private fun bindAddMode() {
            mMeetingTheme.isEnabled = true
            mCommit.text = (context.getString(R.string.confirm_add))
            mCouponNumberBox.text = (context.resources.getString(R.string.coupon_number))
            mStartTime.setOnClickListener {
                hideKeyboard(hostActivity)
                // If no start has been picked, the picker opens at the current time; otherwise it
                // reopens at the earlier choice.
                showDatePicker(mEndTimeValue, if ("" == mStartTimeValue) {
                    TimeUtils.formatNow(TimeUtils.FORMAT_YYYYMMDDHHMM)
                } else {
                    mStartTimeValue
                }, StartEndDatePickerPopWin.Mode.START_MODE)
            }
            mEndTime.setOnClickListener {
                hideKeyboard(hostActivity)
                showDatePicker(mStartTimeValue, if ("" == mEndTimeValue) {
                    TimeUtils.formatNow(TimeUtils.FORMAT_YYYYMMDDHHMM)
                } else {
                    mEndTimeValue
                }, StartEndDatePickerPopWin.Mode.END_MODE)
            }
            mAddress.setText(UserPreferences.getString(PrefKeys.MEETING_ADDRESS, ""))
            mStartTime.setTextColor(context.resources.getColor(R.color.dark_text_color))
            mEndTime.setTextColor(context.resources.getColor(R.color.dark_text_color))
            mCouponNumber.isEnabled = true
            mMemos.isEnabled = true
            
            mCommit.setOnClickListener {
                
                // TIME coupons need a face value above 0 before validation runs; PERIOD coupons
                // skip this check.
                if (couponType.type == BasicCouponType.TIME.type) {
                    if (faceValue <= 0) {
                        showSuccessToast("请输入面额")
                        return@setOnClickListener
                    }
                }
                
                // The validator enforces a non-empty coupon count between 1 and 1000, so
                // `Integer.valueOf` below gets a parseable number in range.
                if (validator.validate()) {
                    // The radio group is stored as a flag: 1 when `rb_in_car` is checked, 0 for
                    // any other choice.
                    val limitCar = if (rgCar.checkedRadioButtonId == R.id.rb_in_car) {
                        1
                    } else {
                        0
                    }
                    
                    addMeeting(mMeetingTheme.text.toString(),
                            TimeUtils.parseMillis(TimeUtils.FORMAT_YYYYMMDDHHMM, mStartTimeValue),
                            TimeUtils.parseMillis(TimeUtils.FORMAT_YYYYMMDDHHMM, mEndTimeValue),
                            Integer.valueOf(mCouponNumber.text.toString()),
                            mMemos.text.toString(),
                            mAddress.text.toString(),
                            couponType,
                            faceValue,
                            limitCar)
                }
            }
        }
        
        // Fills the form from `meetingDetail`, which is non-null here because `initDialog` calls
        // this only in that branch.
        private fun bindEditMode() {
            mMeetingTheme.isEnabled = true
            mCouponNumber.isEnabled = true
            mMemos.isEnabled = true
            mCommit.text = (context.getString(R.string.confirm_update))
            mMeetingTheme.setText(meetingDetail!!.title)
            mMemos.setText(meetingDetail!!.memos)
            mAddress.setText(meetingDetail!!.address)
            // Times are shown read-only: no click listeners are set, and their colour and
            // drawables mark them as fixed.
            mStartTime.text = (com.dortatec.sdk.coupon.supplier.TimeUtils.formatDateTime(meetingDetail!!.validbtime))
            mEndTime.text = (com.dortatec.sdk.coupon.supplier.TimeUtils.formatDateTime(meetingDetail!!.validetime))
            
            mStartTime.setTextColor(getColor(R.color.light_text_color))
            mEndTime.setTextColor(getColor(R.color.light_text_color))
            
            mStartTime.setCompoundDrawables(null, null, null, null)
            mEndTime.setCompoundDrawables(null, null, null, null)
            
            // The count field is relabelled and prefilled with the remaining amount (`overage`),
            // and the same 1 to 1000 rule applies on commit.
            mCouponNumberBox.text = (context.resources.getString(R.string.coupon_number_left))
            mCouponNumber.setText(meetingDetail!!.overage.toString())
            mCommit.setOnClickListener {
                if (validator.validate()) {
                    val limitCar = if (rgCar.checkedRadioButtonId == R.id.rb_in_car) {
                        1
                    } else {
                        0
                    }
                    
                    // The update sends the id, theme, count, memo, address and car flag; the
                    // times, type and face value stay as stored.
                    updateMeeting(meetingDetail!!.id,
                            mMeetingTheme.text.toString(),
                            Integer.valueOf(mCouponNumber.text.toString()),
                            mMemos.text.toString(),
                            mAddress.text.toString(),
                            limitCar)
                }
            }
            
            // Restores the radio choice: `limitCar` 1 checks `rb_in_car`, and any other value
            // checks `rb_all`.
            if (meetingDetail!!.limitCar == 1) {
                rgCar.check(R.id.rb_in_car)
            } else {
                rgCar.check(R.id.rb_all)
            }
        }
        
        /**
         * 打开下一页面: 会议券详情
         */
        override fun openMeetingDetail(meetingId: Long) {
            // Finishing the host right after starting the detail screen means going back does not
            // return to this form.
            com.github.lanvetix.fast.app.ActivityStarter.start(context, MeetingDetailActivity::class.java, com.github.lanvetix.fast.a.IntentBuilder {
                it.putExtra("meeting_id", meetingId)
            })
            hostActivity.finish()
        }
        
        /**
         * 保存会议券地址与打开下一页面
         */
        override fun saveAddressAndOpenDetail(meetingId: Long, address: String) {
            // The address saved here is read back by `bindAddMode` as the default for the next new
            // meeting.
            UserPreferences.putString(PrefKeys.MEETING_ADDRESS, address)
            com.github.lanvetix.fast.app.ActivityStarter.start(context, MeetingDetailActivity::class.java, com.github.lanvetix.fast.a.IntentBuilder {
                it.putExtra("meeting_id", meetingId)
            })
            hostActivity.finish()
        }
        
        // The order of steps matters: the super call first, then `loadMeetingDetail` before
        // anything reads `meetingDetail`, then the view lookups before `bindViews`, the validator
        // and the mode binding use them.
        override fun initDialog(container: Activity) {
            super.initDialog(container)
            // Local generic helper, so each `lateinit` field gets its view type inferred without a
            // cast.
            fun <T : View> findView(id: Int): T = container.findViewById(id)
            loadMeetingDetail()
            mMeetingTheme = findView(R.id.meeting_theme)
            mStartTime = findView(R.id.start_time)
            mEndTime = findView(R.id.end_time)
            mCouponNumber = findView(R.id.coupon_number)
            mCouponNumberBox = findView(R.id.coupon_number_box)
            mMemos = findView(R.id.memos)
            mAddress = findView(R.id.address)
            mCommit = findView(R.id.commit)
            rgCar = findView(R.id.rg_car)
            
            if (UserPreferences.getRole() == Role.HOTEL_MEETING_MANAGER) {
                bindViews(container)
            }
            
            // Checks that the theme, address, start text and end text are not empty, and that the
            // coupon count is present and within 1 to 1000; each failure has its own message
            // string.
            validator
                    .add(com.github.lanvetix.inputs.ValidateTargets.of(mMeetingTheme), com.github.lanvetix.inputs.ValidateMessages.get().notNull(context.getString(R.string.not_theme_null)))
                    .add(com.github.lanvetix.inputs.ValidateTargets.of(mAddress), com.github.lanvetix.inputs.ValidateMessages.get().notNull(context.getString(R.string.not_address_null)))
                    .add(com.github.lanvetix.inputs.ValidateTargets.of(mStartTime), com.github.lanvetix.inputs.ValidateMessages.get().notNull(context.getString(R.string.not_start_time_null)))
                    .add(com.github.lanvetix.inputs.ValidateTargets.of(mEndTime), com.github.lanvetix.inputs.ValidateMessages.get().notNull(context.getString(R.string.not_end_time_null)))
                    .add(com.github.lanvetix.inputs.ValidateTargets.of(mCouponNumber),
                            com.github.lanvetix.inputs.ValidateMessages.get().notNull(context.getString(R.string.not_coupon_number_null)),
                            com.github.lanvetix.inputs.ValidateRules.range(1, 1000).message(context.getString(R.string.coupon_number_out_of_range)))
            
            // Failed checks are shown as a toast carrying that rule's message.
            validator.setListener(com.github.lanvetix.inputs.ValidateListener { _, message -> showToast(message) })
            
            // Add mode makes the form editable and edit mode passes false; the actual effect is up
            // to the subclass's `setEditable`.
            if (meetingDetail == null) {
                this.setEditable(true)
                this.bindAddMode()
            } else {
                this.setEditable(false)
                this.bindEditMode()
            }
            
        }
        
        // Any mode change reported by the picker shows the `failure_time_period` message; the
        // chosen values stay as they are.
        override fun onModeChanged(mode: StartEndDatePickerPopWin.Mode) {
            NextToast.create(context).showResource(R.string.failure_time_period)
        }
        
        override fun onStartDateSelected(startDate: Calendar) {
            // The date is formatted once and used for both the stored value and the label, so the
            // validator, which reads the label, and the commit parse see the same string.
            mStartTimeValue = TimeUtils.format(TimeUtils.FORMAT_YYYYMMDDHHMM, startDate)
            mStartTime.text = mStartTimeValue
        }
        
        override fun onEndDateSelected(endDate: Calendar) {
            // Like the start callback, this also updates the bound that the start picker will get
            // as its `maxTime`.
            mEndTimeValue = TimeUtils.format(TimeUtils.FORMAT_YYYYMMDDHHMM, endDate)
            mEndTime.text = mEndTimeValue
        }
    }
    
    companion object
}
