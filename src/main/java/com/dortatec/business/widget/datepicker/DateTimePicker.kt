/*
 * A popup of five wheels for year, month, day, hour and minute that opens on a date-time string
 * and reports the confirmed choice as a Calendar. Each wheel writes its position into selection
 * fields kept by BaseDatePickerPopWin, with the year held as an offset from minYear and the day as
 * a zero-based index. Changing the year or month rebuilds the day wheel for that month's length.
 * On confirm the positions become a date again and are checked against an optional limit from
 * showPopWin. A pick that passes goes to the listener and closes the popup; one that fails is
 * reported as a cancel and leaves it open.
 */
package com.dortatec.business.widget.datepicker

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.Button
import com.dortatec.business.R
import com.dortatec.business.supports.ThreadLocalDateFormat
import com.dortatec.business.supports.DateUtils as TimeUtils
import com.dortatec.business.supports.inflate2
import java.util.Calendar
import java.util.Date

open class DateTimePicker(
        private val context: Activity, private val uiShow: String,
        private val dateFormatter: ThreadLocalDateFormat)
    : BaseDatePickerPopWin(context) {

    // 最大允许年限
    override val maxYear: Int = 2050

    // 最大允许天数
    override val maxDay: Int by lazy { computeMaxDay() }

    interface OnDateTimePickedListener {
        fun onPicked(calendar: Calendar)
        fun onCancel()
    }

    private var pickListener: OnDateTimePickedListener? = null

    /**
     * An empty string means no limit, and isValid then accepts any pick without calling
     * comparable.
     */
    private var limitDateTime: String = ""
    /**
     * Called as (picked millis, limit millis). The default always returns false, so a non-empty
     * limit paired with the default rejects every confirm.
     */
    private var comparable: (Long, Long) -> Boolean = { _, _ -> false }

    override val rootView: View = R.layout.layout_date_picker.inflate2(context = context)

    private val btnCancel = rootView.findViewById<Button>(R.id.btn_cancel)
    private val btnConfirm = rootView.findViewById<Button>(R.id.btn_confirm)

    private val yearPicker = rootView.findViewById<LoopView>(R.id.picker_year)
    private val monthPicker = rootView.findViewById<LoopView>(R.id.picker_month)
    private val dayPicker = rootView.findViewById<LoopView>(R.id.picker_day)
    private val hourPicker = rootView.findViewById<LoopView>(R.id.picker_hour)
    private val minutePicker = rootView.findViewById<LoopView>(R.id.picker_minute)

    init {
        yearPicker.setLoopListener(object : OnLoopListener {
            override fun onLoop(position: Int) {
                // 记录选中年份
                selectedYear = position
                // 重新加载天数
                reloadDays()
            }
        })
        monthPicker.setLoopListener(object : OnLoopListener {
            override fun onLoop(position: Int) {
                // 记录选中月份
                selectedMonth = position
                // 重新加载天数
                reloadDays()
            }
        })
        dayPicker.setLoopListener(object : OnLoopListener {
            override fun onLoop(position: Int) {
                selectedDay = position
            }
        })
        hourPicker.setLoopListener(object : OnLoopListener {
            override fun onLoop(position: Int) {
                selectedHour = position
            }
        })
        minutePicker.setLoopListener(object : OnLoopListener {
            override fun onLoop(position: Int) {
                selectedMinute = position
            }
        })

        // initPickers first fills the selection fields from uiShow, then gives each wheel its list
        // and start position.
        this.setupPopup()
        this.initPickers()
        // 设置最大字体高度一致
        val maxTextHeight = yearPicker.maxTextHeight
        monthPicker.maxTextHeight = maxTextHeight
        dayPicker.maxTextHeight = maxTextHeight
        hourPicker.maxTextHeight = maxTextHeight
        minutePicker.maxTextHeight = maxTextHeight
    }

    fun showPopWin(view: View,
                   limitDateTime: String = "",
                   comparable: (pick: Long, limit: Long) -> Boolean = { _, _ -> false }) {
        // Both values replace whatever the previous showing set, so calling this without a limit
        // drops an earlier one.
        this.limitDateTime = limitDateTime
        this.comparable = comparable
        showPopWin(view)
    }

    fun clearLimitDateTime() {
        // Only the string is cleared. The stored predicate stays, but isValid no longer consults
        // it while the limit is empty.
        limitDateTime = ""
    }

    fun setPickListener(listener: OnDateTimePickedListener) {
        this.pickListener = listener
    }

    override val cancelButton: Button get() = btnCancel

    override val confirmButton: Button get() = btnConfirm

    private fun initPickers() {
        applyDisplayText(uiShow)
        //年
        yearPicker.dataList = yearList
        yearPicker.setInitPosition(selectedYear)
        //月
        monthPicker.dataList = monthList
        monthPicker.setInitPosition(selectedMonth)
        //日
        dayPicker.dataList = dayList
        dayPicker.setInitPosition(selectedDay)
        //时
        hourPicker.dataList = hourList
        hourPicker.setInitPosition(selectedHour)
        //分
        minutePicker.dataList = minuteList
        minutePicker.setInitPosition(selectedMinute)
    }

    /**
     * 计算最大天数
     */
    private fun computeMaxDay(): Int {
        val c = TimeUtils.getCalendar()
        c.clear()
        // The calendar was cleared, so the day of month defaults to 1, and the maximum is taken
        // for the selected month of minYear plus the year offset.
        c.set(Calendar.YEAR, minYear + selectedYear)
        c.set(Calendar.MONTH, selectedMonth)
        c.set(Calendar.HOUR_OF_DAY, selectedHour)
        // Returns one past the month's last day, so a 28-day February gives 29. reloadDays passes
        // this value to generateList as the end argument.
        return c.getActualMaximum(Calendar.DAY_OF_MONTH) + 1
    }

    private fun reloadDays() {
        dayList.clear()
        dayList += generateList(minDay, computeMaxDay(), "")
        dayPicker.dataList = dayList
        // 强制重选
        selectedDay = 0
        dayPicker.setInitPosition(selectedDay)
    }

    private fun isValid(date: Date): Boolean {
        if ("" == limitDateTime) {
            return true
        }
        return isInLimit(date)
    }

    // 应用显示日期
    private fun applyDisplayText(display: String) {
        val displayTime = if (!TextUtils.isEmpty(display)) {
            TimeUtils.parseMillis(dateFormatter, display)
        } else {
            val now = TimeUtils.getCalendar()
            now.clear(Calendar.SECOND)
            now.timeInMillis
        }
        applyTime(displayTime)
    }

    private fun applyTime(time: Long) {
        val calendar = TimeUtils.getCalendar()
        // A time of -1 leaves every selection field at its previous value instead of applying a
        // time.
        if (time != -1L) {
            calendar.timeInMillis = time
            // 对应的年月日时分
            selectedYear = calendar.get(Calendar.YEAR) - minYear
            selectedMonth = calendar.get(Calendar.MONTH)
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH) - 1
            selectedHour = calendar.get(Calendar.HOUR_OF_DAY)
            selectedMinute = calendar.get(Calendar.MINUTE)
        }
    }

    private fun toDate(year: Int, monthOfYear: Int, day: Int, hour: Int, minute: Int): Date {
        return convertCalendar(year, monthOfYear, day, hour, minute).time
    }

    private fun convertCalendar(year: Int, monthOfYear: Int, dayOfMonth: Int, hour: Int, minute: Int): Calendar {
        val calendar = TimeUtils.getCalendar()
        // Clearing first zeroes seconds and milliseconds, so two picks of the same minute give
        // equal times.
        calendar.clear()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, monthOfYear)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        return calendar
    }

    private fun isInLimit(date: Date): Boolean {
        return comparable(date.time, TimeUtils.parseMillis(dateFormatter, limitDateTime))
    }

    override fun onConfirm() {
        // Reverses the offsets from applyTime by adding minYear back and turning the zero-based
        // day index into a day of month, so index 4 becomes day 5.
        val year = minYear + selectedYear
        val month = selectedMonth
        val day = selectedDay + 1
        val hour = selectedHour
        val minute = selectedMinute
        val date = toDate(year, month, day, hour, minute)
        // When the pick is rejected, only onCancel is sent and the popup stays open. With a null
        // listener nothing is reported either way, though a valid pick still closes the popup.
        if (isValid(date)) {
            pickListener?.onPicked(calendar = convertCalendar(year, month, day, hour, minute))
            slideOutAndDismiss()
        } else {
            pickListener?.onCancel()
        }
    }
}
