/*
 * Lets the user view and change how long a QR code stays valid, with the value kept in minutes.
 * The duration can be changed only when the stored QR mode is non-zero. The time picker reports
 * whole hours, which are turned into minutes and passed to saveValidTime. showValidTime updates
 * both labels and writes the minutes back to UserPreferences.
 */
package com.dortatec.business.accounts.setting

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys.AppConfigStore
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.widget.datepicker.TimePicker

interface QrCodeValidTimeView : LoadingView {

    fun loadValidTime()

    fun saveValidTime(minutes: Int)

    fun showValidTime(minutes: Int)

    abstract class QrCodeValidTimeViewImpl : LoadingView.LoadingViewImpl(), QrCodeValidTimeView {

        /**
         * 当前保存的有效时长（分钟）
         */
        private var validTime = 0

        /**
         * 说明标签
         */
        private lateinit var noteView: TextView

        /**
         * 时间标签
         */
        private lateinit var timeView: TextView

        private lateinit var timePicker: TimePicker

        override fun initDialog(container: Activity) {
            noteView = container.findViewById(R.id.note)
            timeView = container.findViewById(R.id.time)
            // 二维码模式
            val inputMode = UserPreferences.getInt(AppConfigStore.qrCodeModeKey(), 0)
            if (inputMode != 0) {
                // 非默认模式才可以选择有效时长
                container.findViewById<View>(R.id.qrcode_valid).setOnClickListener {
                    // A new picker is built on every tap and opened with validTime as its initial
                    // value.
                    timePicker = TimePicker(container, timePickerListener)
                    timePicker.showPopWin(noteView.rootView, validTime)
                }
            }
            // 并立即加载数据
            loadValidTime()
            // validTime is read back from preferences after loading, defaulting to -1 when nothing
            // is stored.
            validTime = UserPreferences.getInt(AppConfigStore.qrCodeValidTimeKey(), -1)
        }

        /**
         * 显示并保存二维码有效时长
         */
        override fun showValidTime(minutes: Int) {
            validTime = minutes
            val hours = validTime / 60
            // Only whole hours are shown, so 90 minutes gives 90 / 60 = 1.
            noteView.text = hostActivity.resources.getString(R.string.note_qrcode_valid_time, Formats.formatDurationCn(hours))
            timeView.text = Formats.formatDurationCn(hours)
            // 保存设置
            UserPreferences.putInt(AppConfigStore.qrCodeValidTimeKey(), validTime)
        }

        // This is set when the object is constructed, before initDialog can run, so the click
        // handler always finds it. Two picked hours become saveValidTime(120).
        private val timePickerListener = object : TimePicker.OnTimePickedListener {
            override fun onPicked(hours: Int) {
                saveValidTime(hours * 60)
            }
        }

        companion object

    }

}
