/*
 * A popup for picking a duration in days, hours and minutes, reported to the listener as a total
 * count of minutes. The three wheels write their positions into selection fields from
 * BaseDatePickerPopWin, and showPopWin loads a starting value into those fields and wheels before
 * opening. Confirming a zero duration shows a warning and keeps the popup open. A duration of one
 * day or more first asks for confirmation in a dialog, and anything shorter is reported at once.
 */
package com.dortatec.business.widget.datepicker

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import com.github.lanvetix.next.widget.NextToast
import com.dortatec.business.R
import com.dortatec.business.supports.inflate2

class TimePicker(
        private val context: Activity,
        private val onTimePickedListener: OnTimePickedListener
) : BaseDatePickerPopWin(context) {

    interface OnTimePickedListener {
        fun onPicked(minutes: Int)
    }

    override val rootView: View = R.layout.view_time_picker.inflate2(context = context)

    override val minDay: Int = 0

    override val maxDay: Int = 32

    /**
     * The day wheel runs from minDay 0 up to the bound 32, and applyMinutes keeps the day position
     * at 31 or below.
     */
    override val dayList = generateList(minDay, maxDay, "", "")

    private val btnCancel = rootView.findViewById<Button>(R.id.btn_cancel)
    private val btnConfirm = rootView.findViewById<Button>(R.id.btn_confirm)

    private val hourPicker = rootView.findViewById<LoopView>(R.id.picker_hour)
    private val minutePicker = rootView.findViewById<LoopView>(R.id.picker_minute)
    private val dayPicker = rootView.findViewById<LoopView>(R.id.picker_day)

    init {
        //时
        hourPicker.setLoopListener(object : OnLoopListener {
            override fun onLoop(position: Int) {
                selectedHour = position
            }
        })
        //分
        minutePicker.setLoopListener(object : OnLoopListener {
            override fun onLoop(position: Int) {
                selectedMinute = position
            }
        })
        //天
        dayPicker.setLoopListener(object : OnLoopListener {
            override fun onLoop(position: Int) {
                selectedDay = position
            }
        })

        // Lists and start positions are set here in the constructor, so the later setInitPosition
        // calls in applyMinutes act on populated wheels.
        this.setupPopup()
        this.showWithSlideUp()
        // 设置最大字体高度一致
        val maxTextHeight = hourPicker.maxTextHeight
        minutePicker.maxTextHeight = maxTextHeight
    }

    fun showPopWin(rootView: View, minutes: Int) {
        applyMinutes(minutes)
        showPopWin(rootView)
    }

    override val cancelButton: Button get() = btnCancel

    override val confirmButton: Button get() = btnConfirm

    private fun showWithSlideUp() {
        //时
        hourPicker.dataList = hourList
        hourPicker.setInitPosition(selectedHour)
        //分
        minutePicker.dataList = minuteList
        minutePicker.setInitPosition(selectedMinute)
        //天
        dayPicker.dataList = dayList
        dayPicker.setInitPosition(selectedDay)
    }

    private fun showConfirmDialog() {
        AlertDialog.Builder(context).apply {
            setMessage(R.string.confirm_choose_one_day_as_safe_mode)
            setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
            setPositiveButton(R.string.determine, DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                // Gives the same total as the direct path in onConfirm, but only after the user
                // accepts. It closes through dismiss rather than slideOutAndDismiss.
                onTimePickedListener.onPicked((selectedDay * 24 + selectedHour) * 60 + selectedMinute)
                dismiss()
            })
        }.create().show()
    }

    private fun applyMinutes(minutes: Int) {
        val hour = minutes / 60
        val day = hour / 60
        val month = day / 24
        selectedHour = day % 24
        selectedMinute = hour % 60
        selectedDay = if (month > 31) 31 else month
        hourPicker.setInitPosition(selectedHour)
        minutePicker.setInitPosition(selectedMinute)
        dayPicker.setInitPosition(selectedDay)
    }

    override fun onConfirm() {
        // Returns before any callback, so the listener never receives 0.
        if (selectedDay == 0 && selectedHour == 0 && selectedMinute == 0) {
            NextToast.warn(context)
                    .show(context.getString(R.string.qr_code_validator_at_least_one_minute))
            return
        }

        if (selectedDay > 0) {
            showConfirmDialog()
        } else {
            // Total minutes = (days * 24 + hours) * 60 + minutes, so day 1, hour 2, minute 30
            // gives (24 + 2) * 60 + 30 = 1590.
            onTimePickedListener.onPicked((selectedDay * 24 + selectedHour) * 60 + selectedMinute)
            slideOutAndDismiss()
        }
    }
}
