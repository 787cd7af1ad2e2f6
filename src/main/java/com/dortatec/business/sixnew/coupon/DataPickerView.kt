/*
 * Shows a five-wheel date and time picker (year, month, day, hour, minute) with cancel and confirm
 * buttons, and reports the chosen moment as a Calendar. Each wheel's listener stores its index in
 * a position field, and the year and month wheels also rebuild the day wheel to fit that month's
 * length. show sets a mode and an optional limit string, then moves the wheels to a given date.
 * confirm turns the positions back into a date, checks it against the limit, and then either
 * reports it and hides the view or reports an invalid selection. A start/end listener can be
 * attached instead, and an adapter routes results to it by mode.
 */
package com.dortatec.business.sixnew.coupon

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.dortatec.business.R
import com.dortatec.business.supports.DateUtils as TimeUtils
import com.dortatec.business.supports.setGone
import com.dortatec.business.widget.datepicker.LoopView
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DataPickerView @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private var datePickedListener: DatePickedListener? = null

    private var startEndListener: StartEndDatePickedListener? = null

    /**
     * Positions are wheel indexes: the year is minYear plus yearPos, monthPos is the zero-based
     * Calendar month, dayPos is the day of month minus one, and hourPos and minutePos equal the
     * hour and minute.
     */
    protected var yearPos = 0
    protected var monthPos = 0
    private var dayPos = 0
    protected var hourPos = 0
    protected var minutePos = 0

    private val format = TimeUtils.FORMAT_YYYYMMDDHHMM

    /**
     * This is an exclusive end for buildList, so the year wheel stops at 2049.
     */
    private val maxYear = 2050

    /**
     * Empty means no limit; otherwise the string is parsed with format on each confirm.
     */
    private var limitDateTime = ""
    /**
     * Called with the picked millis and the parsed limit millis, and only when a limit is set, so
     * the default of false never rejects an unlimited pick.
     */
    private var comparable: (Long, Long) -> Boolean = { _, _ -> false }

    enum class Mode {
        START_MODE, END_MODE
    }

    /**
     * Bridges confirm's results to a StartEndDatePickedListener using mode as it is at confirm
     * time: an invalid pick reports the current mode through onModeChanged, and a valid one goes
     * to onStartPicked or onEndPicked.
     */
    private val datePickedAdapter = object : DatePickedListener {
        override fun onInvalidSelection() {
            startEndListener?.onModeChanged(mode)
        }

        override fun onDatePicked(date: Calendar) {
            if (mode == Mode.START_MODE) {
                startEndListener?.onStartPicked(date)
            } else {
                startEndListener?.onEndPicked(date)
            }
        }

    }

    private var mode: Mode = Mode.START_MODE

    val minYear: Int by lazy { 2000 }
    val minMonth: Int by lazy { 1 }
    /**
     * Max values are exclusive ends for buildList, so months run 1 to 12, hours 0 to 23 and
     * minutes 0 to 59.
     */
    val maxMonth: Int by lazy { 13 }
    val minDay: Int by lazy { 1 }
    private val maxDay: Int by lazy { getMaxDayOfMonth() }

    val minHour: Int by lazy { 0 }
    val maxHour: Int by lazy { 24 }
    val minMinute: Int by lazy { 0 }
    val maxMinute: Int by lazy { 60 }

    val yearList: ArrayList<String> by lazy {
        // An empty width gives unpadded labels such as "2000年", while month and day use the
        // default "02" and get labels like "01月".
        buildList(minYear, maxYear, "年", "")
    }
    val monthList: ArrayList<String> by lazy {
        buildList(minMonth, maxMonth, "月")
    }
    val dayList: ArrayList<String> by lazy {
        buildList(minDay, maxDay, "日")
    }
    val hourList: ArrayList<String> by lazy {
        buildList(minHour, maxHour, "时", "")
    }
    val minuteList: ArrayList<String> by lazy {
        buildList(minMinute, maxMinute, "分", "")
    }

    private val cancelButton: Button
    private val confirmButton: Button
    private val yearPicker: LoopView
    private val monthPicker: LoopView
    private val dayPicker: LoopView
    private val hourPicker: LoopView
    private val minutePicker: LoopView
    private var maxTextHeight = 0

    init {
        val root = View.inflate(context, R.layout.view_date_picker, this)
        cancelButton = root.findViewById(R.id.btn_cancel)
        confirmButton = root.findViewById(R.id.btn_confirm)
        yearPicker = root.findViewById(R.id.picker_year)
        monthPicker = root.findViewById(R.id.picker_month)
        dayPicker = root.findViewById(R.id.picker_day)
        hourPicker = root.findViewById(R.id.picker_hour)
        minutePicker = root.findViewById(R.id.picker_minute)

        // Changing the year or month rebuilds the day wheel and moves it back to the first day, so
        // a day past the new month's end can't stay selected.
        yearPicker.setLoopListener { item ->
            yearPos = item
            refreshDayList()
        }
        monthPicker.setLoopListener { item ->
            monthPos = item
            refreshDayList()
        }
        dayPicker.setLoopListener { item -> dayPos = item }
        hourPicker.setLoopListener { item -> hourPos = item }
        minutePicker.setLoopListener { item -> minutePos = item }

        bindButtons()
        // Positions are set before the lists are bound. The lazy dayList first reads maxDay when
        // setSelectedDate rebuilds it, so it sizes to the selected month.
        setSelectedDate("")
        bindDataLists()

        // Copies the year wheel's text height to the other four, so all wheels share one value.
        maxTextHeight = yearPicker.maxTextHeight
        monthPicker.maxTextHeight = maxTextHeight
        dayPicker.maxTextHeight = maxTextHeight
        hourPicker.maxTextHeight = maxTextHeight
        minutePicker.maxTextHeight = maxTextHeight
    }

    private fun format(s1: String, vararg os: Any?): String {
        // Locale.CHINA fixes how digits are written in the labels.
        return String.format(Locale.CHINA, s1, *os)
    }

    /**
     * 获取当前选择日期的月天数。
     */
    private fun getMaxDayOfMonth(): Int {
        val calendar = TimeUtils.getCalendar()
        calendar.clear()
        calendar.set(Calendar.YEAR, minYear + yearPos)
        calendar.set(Calendar.MONTH, monthPos)
        calendar.set(Calendar.HOUR_OF_DAY, hourPos)
        // The plus one is needed because buildList stops before its end: for February 2023
        // getActualMaximum gives 28, this returns 29, and the day wheel lists 01日 to 28日.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1
    }

    private fun toCalendar(year: Int, month: Int, day: Int, hour: Int, minute: Int): Calendar {
        val calendar = TimeUtils.getCalendar()
        calendar.clear()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        return calendar
    }

    private fun toDate(year: Int, month: Int, day: Int, hour: Int, minute: Int): Date {
        return toCalendar(year, month, day, hour, minute).time
    }

    private fun isValidDate(date: Date): Boolean {
        // An empty limit accepts every date.
        if ("" == limitDateTime) {
            return true
        }
        return isWithinLimit(date)
    }

    private fun isWithinLimit(date: Date): Boolean {
        return comparable(date.time, TimeUtils.parseMillis(format, limitDateTime))
    }

    private fun bindDataLists() {
        yearPicker.setDataList(yearList)
        yearPicker.setInitPosition(yearPos)
        monthPicker.setDataList(monthList)
        monthPicker.setInitPosition(monthPos)
        dayPicker.setDataList(dayList)
        dayPicker.setInitPosition(dayPos)
        hourPicker.setDataList(hourList)
        hourPicker.setInitPosition(hourPos)
        minutePicker.setDataList(minuteList)
        minutePicker.setInitPosition(minutePos)
    }

    private fun resetPositions() {
        yearPicker.setInitPosition(yearPos)
        monthPicker.setInitPosition(monthPos)
        dayPicker.setInitPosition(dayPos)
        hourPicker.setInitPosition(hourPos)
        minutePicker.setInitPosition(minutePos)
    }

    private fun refreshDayList() {
        dayList.clear()
        dayList.addAll(buildList(minDay, getMaxDayOfMonth(), "日"))
        dayPicker.setDataList(dayList)
        // The selection resets to the first day, so a caller that wants another day must set
        // dayPos after this call.
        dayPos = 0
        dayPicker.setInitPosition(dayPos)
    }

    private fun setSelectedDate(time: Long) {
        val calendar = TimeUtils.getCalendar()
        // A value of -1 leaves every position as it was and only re-applies the positions to the
        // wheels.
        if (-1L != time) {
            calendar.timeInMillis = time
            yearPos = calendar.get(Calendar.YEAR) - minYear
            monthPos = calendar.get(Calendar.MONTH)
            // refreshDayList sets dayPos to zero, so the day must be read after it. For 14:05 on
            // 29 February 2024 this gives yearPos 24, monthPos 1, a day wheel of 29 entries,
            // dayPos 28, hourPos 14 and minutePos 5.
            refreshDayList()
            dayPos = calendar.get(Calendar.DAY_OF_MONTH) - 1
            hourPos = calendar.get(Calendar.HOUR_OF_DAY)
            minutePos = calendar.get(Calendar.MINUTE)
        }
        resetPositions()
    }

    private fun setSelectedDate(dateText: String) {
        var time: Long
        // An empty string selects the current time with its seconds cleared.
        if (!TextUtils.isEmpty(dateText)) {
            time = TimeUtils.parseMillis(format, dateText)
        } else {
            val calendar = TimeUtils.getCalendar()
            calendar.clear(Calendar.SECOND)
            time = calendar.timeInMillis
        }
        setSelectedDate(time)
    }

    protected fun buildList(start: Int, end: Int,
                            suffix: String, formatterLimit: String = "02"): ArrayList<String> {
        val list = ArrayList<String>()
        // The end is exclusive, and an end at or below start gives an empty list; "%" + "02" + "d"
        // + "月" formats 3 as "03月".
        for (i in start..end - 1) {
            list.add(format("%" + formatterLimit + "d" + suffix, i))
        }
        return list
    }

    protected fun bindButtons() {
        cancelButton.setOnClickListener {
            // Cancel only hides the view and tells no listener.
            this@DataPickerView.setGone(true)
        }
        confirmButton.setOnClickListener {
            this@DataPickerView.confirm()
        }
    }

    fun show(uiShow: String, limitDateValue: String, mode: Mode) {
        clearLimit()
        this.mode = mode
        // The lambda reads this.mode when it runs. In START_MODE a pick passes only if it is
        // earlier than the limit, and in END_MODE only if it is later, so equal times fail in both
        // modes.
        setLimit(limitDateValue, { l1, l2 ->
            if (this.mode == Mode.START_MODE) {
                l1 < l2
            } else {
                l1 > l2
            }
        })
        setSelectedDate(uiShow)
    }

    fun setLimit(limitDateTime: String, comparable: (Long, Long) -> Boolean) {
        this.limitDateTime = limitDateTime
        this.comparable = comparable
        // Setting a limit also makes the view visible, and this is how show opens the picker.
        this.setGone(false)
    }

    fun confirm() {
        val year = minYear + yearPos
        val month = monthPos
        // The day is dayPos plus one and the month stays zero-based, which is what toCalendar
        // hands to Calendar.
        val day = dayPos + 1
        val hour = hourPos
        val minute = minutePos
        if (isValidDate(toDate(year, month, day, hour, minute))) {
            datePickedListener?.onDatePicked(toCalendar(year, month, day, hour, minute))
            this@DataPickerView.setGone(true)
        } else {
            // On an invalid pick the view stays open so another date can be chosen.
            datePickedListener?.onInvalidSelection()
        }
    }

    fun clearLimit() {
        limitDateTime = ""
    }

    protected fun getDayPos() = dayPos

    protected fun setDayPos(pos: Int) {
        dayPos = pos
    }

    fun setOnDatePickedListener(listener: DatePickedListener) {
        this.datePickedListener = listener
    }

    fun setOnStartEndDatePickedListener(listener: StartEndDatePickedListener) {
        // The internal adapter replaces any listener given to setOnDatePickedListener, so only one
        // of the two kinds of listener receives results.
        setOnDatePickedListener(this.datePickedAdapter)
        this.startEndListener = listener
    }

    interface DatePickedListener {
        /**
         * 不正确的选择
         */
        fun onInvalidSelection()

        /**
         * 选择完毕后的时间

         * @param date 当前选择的日期
         */
        fun onDatePicked(date: Calendar)
    }

    interface StartEndDatePickedListener {

        fun onModeChanged(mode: Mode)

        fun onStartPicked(date: Calendar)

        fun onEndPicked(date: Calendar)
    }
}
