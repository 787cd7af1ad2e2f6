/*
 * Lets one DateTimePicker serve both ends of a date range. The current mode routes each picked
 * date to the start or end callback, and a cancel reports that mode through onModeChanged.
 */
package com.dortatec.business.widget.datepicker

import android.app.Activity
import android.view.View
import com.dortatec.business.supports.ThreadLocalDateFormat
import java.util.Calendar

class StartEndDatePickerPopWin(
  context: Activity,
  uiShow: String,
  format: ThreadLocalDateFormat,
  listener: PickerListener
) : DateTimePicker(context, uiShow, format) {

  private val pickerListener: OnDateTimePickedListener
  private var mode: Mode

  enum class Mode {
    START_MODE, END_MODE
  }

  interface PickerListener {
    fun onModeChanged(mode: Mode)
    fun onStartDateSelected(date: Calendar)
    fun onEndDateSelected(date: Calendar)
  }

  /**
   * mode is read when a callback fires, not captured here, so the mode set by showDatePicker
   * decides the route.
   */
  init {
    mode = Mode.START_MODE
    pickerListener = object : OnDateTimePickedListener {
      override fun onPicked(date: Calendar) {
        if (mode == Mode.START_MODE) {
          listener.onStartDateSelected(date)
        } else {
          listener.onEndDateSelected(date)
        }
      }

      override fun onCancel() {
        listener.onModeChanged(mode)
      }
    }
    setPickListener(pickerListener)
  }

  /**
   * mode is set before showing so the comparison handed to showPopWin sees it: start mode passes
   * when left < right, end mode when left > right.
   */
  fun showDatePicker(view: View, limitDateValue: String, mode: Mode) {
    clearLimitDateTime()
    this.mode = mode
    showPopWin(view, limitDateValue) { left, right ->
      if (this.mode == Mode.START_MODE) left < right else left > right
    }
  }
}
