/*
 * Wraps a platform DatePicker in an AlertDialog whose OK button passes the picked year, zero-based
 * month and day to a callback that initDate sets. initDate seeds the picker from epoch
 * milliseconds. It also installs a change listener that snaps the picker back onto minDate or
 * maxDate whenever the user moves past either one. Set the limits and call initDate before show.
 */
package com.dortatec.business.widget.datepicker

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.widget.DatePicker
import java.util.Calendar

class DatePickerDialog(context: Context) {

    private val picker = DatePicker(context)
    private val dialog: AlertDialog
    /**
     * Assigned only in initDate, so pressing OK before initDate has run throws because this
     * property is still uninitialized.
     */
    private lateinit var listener: (Int, Int, Int) -> Unit

    init {
        dialog = AlertDialog.Builder(context)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { _, _ ->
                    listener(picker.year, picker.month, picker.dayOfMonth)
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
    }

    var minDate: Long
        get() = picker.minDate
        set(value) {
            picker.minDate = value
        }

    var maxDate: Long
        get() = picker.maxDate
        set(value) {
            picker.maxDate = value
        }

    fun initDate(date: Long, onDateChangedListener: (year: Int, month: Int, dayOfMonth: Int) -> Unit) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date

        picker.init(calendar.year, calendar.month, calendar.dayOfMonth,
                DatePicker.OnDateChangedListener { _, year, month, dayOfMonth ->
                    if (minDate > 0) {
                        val calendar = Calendar.getInstance()
                        calendar.timeInMillis = minDate
                        val yyyy = calendar.year
                        val mm = calendar.month
                        val dd = calendar.dayOfMonth
                        // Compares year, then month, then day. With equal year and month, a
                        // minimum day of 10 against a picked day of 5 snaps the picker to the
                        // minimum.
                        if (yyyy > year || yyyy == year && (mm > month || mm == month && dd > dayOfMonth)) {
                            picker.updateDate(yyyy, mm, dd)
                            return@OnDateChangedListener;
                        }
                    }
                    if (maxDate > 0) {
                        val calendar = Calendar.getInstance()
                        calendar.timeInMillis = maxDate
                        val yyyy = calendar.year
                        val mm = calendar.month
                        val dd = calendar.dayOfMonth
                        // Mirrors the lower check: any later year, month or day than maxDate pulls
                        // the picker back to maxDate.
                        if (yyyy < year || yyyy == year && (mm < month || mm == month && dd < dayOfMonth)) {
                            picker.updateDate(yyyy, mm, dd)
                            return@OnDateChangedListener;
                        }
                    }
                })
        this.listener = onDateChangedListener
    }

    fun show() {
        dialog.show()
    }

}
