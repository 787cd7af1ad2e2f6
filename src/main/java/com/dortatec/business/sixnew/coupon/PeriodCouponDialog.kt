/*
 * Lets the user pick a start and end date-time in a bottom dialog and confirms only once both have
 * been chosen. Tapping either text field opens the embedded DataPickerView in start or end mode.
 * The picker's listener writes epoch milliseconds and formatted text into the public startTime,
 * endTime, startText and endText fields. The caller reads those fields after the no-argument
 * onSuccess callback fires. newInstance can seed the start time, which is applied when the view is
 * created.
 */
package com.dortatec.business.sixnew.coupon

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatDialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.dortatec.business.R
import com.dortatec.business.supports.DateUtils as TimeUtils
import com.dortatec.business.supports.ToastUtils
import com.dortatec.business.supports.getString2

import java.util.Calendar

class PeriodCouponDialog : AppCompatDialogFragment() {

    private var onSuccess: (() -> Unit)? = null
    /**
     * -1 means no initial time. Only values above 0 are applied in onViewCreated.
     */
    private var initialTime: Long = -1

    private lateinit var editStart: EditText
    private lateinit var editEnd: EditText
    private lateinit var tvClose: TextView
    private lateinit var tvOk: TextView
    private lateinit var dataView: DataPickerView
    private val dateFormatter = TimeUtils.DATE_MINUTE_FORMAT

    /**
     * 0 means not picked yet. OK treats any value of 0 or less as missing.
     */
    var startTime: Long = 0
    var endTime: Long = 0

    var startText: String = ""
    var endText: String = ""

    /**
     * Picker events update both the millisecond field and the displayed text, so the OK check and
     * the text passed back to the picker stay in step. Any mode change the picker reports is shown
     * as the failure_time_period error toast.
     */
    private val pickerListener = object : DataPickerView.StartEndDatePickedListener {
        override fun onModeChanged(mode: DataPickerView.Mode) {
            ToastUtils.showErrorToast(activity as Activity, getString2(R.string.failure_time_period))
        }

        override fun onStartPicked(startDate: Calendar) {
            // Stores the epoch milliseconds of the picked Calendar, and formats the text with
            // DATE_MINUTE_FORMAT.
            startTime = startDate.time.time
            startText = TimeUtils.format(dateFormatter, startDate)
            editStart.setText(startText)
        }

        override fun onEndPicked(endDate: Calendar) {
            endTime = endDate.time.time
            endText = TimeUtils.format(dateFormatter, endDate)
            editEnd.setText(endText)
        }
    }

    companion object {
        /**
         * The initial time is set directly on the new instance, not through fragment arguments.
         */
        fun newInstance(initialTime: Long): PeriodCouponDialog {
            val periodCouponDialog = PeriodCouponDialog()
            periodCouponDialog.initialTime = initialTime
            return periodCouponDialog
        }
    }

    fun showWithCallback(manager: FragmentManager, onSuccess: () -> Unit) {
        this.onSuccess = onSuccess
        show(manager, tag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.bottom_dialog);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_edit_period_coupon_new, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window!!
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        // Full width but only as tall as its content, and placed at the bottom of the screen.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.BOTTOM // 显示在底部

        window.attributes = layoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        editStart = view.findViewById(R.id.edit_start)
        editEnd = view.findViewById(R.id.edit_end)
        tvClose = view.findViewById(R.id.tv_close)
        tvOk = view.findViewById(R.id.tv_ok)
        dataView = view.findViewById(R.id.data_view)

        tvClose.setOnClickListener {
            // The AllowingStateLoss form still dismisses if the host state has already been saved.
            dismissAllowingStateLoss()
        }

        tvOk.setOnClickListener {
            when {
                // The start time is checked first, so with neither time picked only the start-time
                // toast appears.
                startTime <= 0 -> ToastUtils.showErrorToast(activity as Activity, "请选择开始时间")
                endTime <= 0 -> ToastUtils.showErrorToast(activity as Activity, "请选择结束时间")
                else -> {
                    onSuccess?.invoke()
                    dismissAllowingStateLoss()
                }
            }
        }

        dataView.setOnStartEndDatePickedListener(pickerListener)

        editStart.setOnClickListener {
            // The text being edited is passed first and the other bound second, so the end field
            // swaps the order from the start field.
            dataView.show(startText, endText, DataPickerView.Mode.START_MODE)
        }

        editEnd.setOnClickListener {
            dataView.show(endText, startText, DataPickerView.Mode.END_MODE)
        }

        // A seeded start is formatted with the SDK's dash pattern, not the picker's
        // DATE_MINUTE_FORMAT. endTime stays 0, so an end time must still be picked before OK
        // succeeds.
        if (initialTime > 0) {
            startTime = initialTime
            startText = com.dortatec.sdk.coupon.supplier.TimeUtils.formatWithPattern(startTime, com.dortatec.sdk.coupon.supplier.TimeUtils.dashDateTimePattern)
            editStart.setText(startText)
        }
    }
}
