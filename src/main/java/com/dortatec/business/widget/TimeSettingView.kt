package com.dortatec.business.widget

import android.app.Activity
import android.content.Context
import android.support.annotation.StringRes
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.supports.DateUtils
import com.dortatec.business.widget.datepicker.StartEndDatePickerPopWin
import java.util.Calendar
import java.util.Date

/**
 * A custom period for a coupon: a toggle row that opens a start and an end field, each picked with
 * the date-time wheel. A start must come before the end and an end after the start.
 */
class TimeSettingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    interface OnDateTimeSelectListener {
        /** The picked time broke the start-before-end rule and was not taken. */
        fun onDatePickerOpen()
        fun onStartTimeSelected(startDate: Date)
        fun onEndTimeSelected(endDate: Date)
        fun onToggle(isOpen: Boolean)
    }

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_time_setting, this)
    }

    private val toggleView: TextView = findViewById(R.id.time_setting_toggle)
    private val timeContainer: View = findViewById(R.id.time_setting_container)
    private val startView: TextView = findViewById(R.id.time_setting_start)
    private val endView: TextView = findViewById(R.id.time_setting_end)

    private var listener: OnDateTimeSelectListener? = null

    /** "yyyy-MM-dd HH:mm", empty until picked. */
    var startTimeValue: String = ""
        private set
    var endTimeValue: String = ""
        private set
    /** Epoch milliseconds, 0 until picked. */
    var startTimeMill: Long = 0
        private set
    var endTimeMill: Long = 0
        private set

    private val picker: StartEndDatePickerPopWin by lazy {
        StartEndDatePickerPopWin(context as Activity, "", DateUtils.DATE_MINUTE_FORMAT, pickerListener)
    }

    private val pickerListener = object : StartEndDatePickerPopWin.PickerListener {
        override fun onModeChanged(mode: StartEndDatePickerPopWin.Mode) {
            listener?.onDatePickerOpen()
        }

        override fun onStartDateSelected(date: Calendar) {
            startTimeMill = date.timeInMillis
            startTimeValue = DateUtils.format(DateUtils.DATE_MINUTE_FORMAT, date)
            startView.text = startTimeValue
            listener?.onStartTimeSelected(date.time)
        }

        override fun onEndDateSelected(date: Calendar) {
            endTimeMill = date.timeInMillis
            endTimeValue = DateUtils.format(DateUtils.DATE_MINUTE_FORMAT, date)
            endView.text = endTimeValue
            listener?.onEndTimeSelected(date.time)
        }
    }

    init {
        toggleView.setOnClickListener { toggle() }
        startView.setOnClickListener {
            picker.showDatePicker(it, endTimeValue, StartEndDatePickerPopWin.Mode.START_MODE)
        }
        endView.setOnClickListener {
            picker.showDatePicker(it, startTimeValue, StartEndDatePickerPopWin.Mode.END_MODE)
        }
    }

    fun setOnDateTimeSelectListener(listener: OnDateTimeSelectListener) {
        this.listener = listener
    }

    fun hasTimeRange(): Boolean = startTimeMill > 0 && endTimeMill > 0

    /** Opens the fields when closed and closes them when open. */
    fun toggle() {
        val open = timeContainer.visibility != View.VISIBLE
        timeContainer.visibility = if (open) View.VISIBLE else View.GONE
        listener?.onToggle(open)
    }

    fun hideTimeContainer() {
        timeContainer.visibility = View.GONE
    }

    fun setToggleTitle(@StringRes title: Int) {
        toggleView.setText(title)
    }

    /** Forgets both times and puts the toggle title back. */
    fun reset() {
        startTimeValue = ""
        endTimeValue = ""
        startTimeMill = 0
        endTimeMill = 0
        startView.text = ""
        endView.text = ""
        toggleView.setText(R.string.set_period)
    }
}
