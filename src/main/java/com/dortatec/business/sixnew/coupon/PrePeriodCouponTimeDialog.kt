/*
 * Shows a bottom-anchored dialog where the user picks a start and an end date for a coupon item,
 * bounded by the item's validity window. A caller builds it with create, which stores the item and
 * an optional initial start time, and then opens it with showWithCallback, which registers the
 * success callback. Each date field opens a DatePickerDialog through its inner listener. Each
 * listener reads the other field, so one pick narrows the range of the other. The OK handler
 * checks the pair and runs the callback only when every check passes, and getStartMillis and
 * getEndMillis return the chosen dates by parsing the current field text.
 */
package com.dortatec.business.sixnew.coupon

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatDialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.dortatec.business.R
import com.dortatec.business.sixnew.entity.CouponItem
import com.dortatec.business.supports.ToastUtils
import com.dortatec.business.supports.getColor
import com.dortatec.business.widget.datepicker.DatePickerDialog
import com.dortatec.sdk.coupon.supplier.TimeUtils
import java.util.HashMap
import java.util.concurrent.TimeUnit

class PrePeriodCouponTimeDialog : AppCompatDialogFragment() {

    private lateinit var startTimeEdit: EditText
    private lateinit var endTimeEdit: EditText
    private lateinit var closeButton: TextView
    private lateinit var okButton: TextView

    /**
     * Only create assigns this, so a dialog built any other way throws on the first read of item.
     */
    private lateinit var item: CouponItem.Item

    private var onSuccess: (() -> Unit)? = null

    /**
     * The value -1 means no prefill; only a value above 0 is written into the start field.
     */
    private var initialTime: Long = -1L

    /**
     * This parses the field text on each call, so it follows the latest pick, but it works only
     * after onViewCreated has assigned the field.
     */
    fun getStartMillis(): Long = TimeUtils.parseTime(startTimeEdit.text.toString(), TimeUtils.dateFormat)

    fun getEndMillis(): Long = TimeUtils.parseTime(endTimeEdit.text.toString(), TimeUtils.dateFormat)

    fun showWithCallback(manager: FragmentManager?, onSuccess: () -> Unit) {
        this.onSuccess = onSuccess
        show(manager, tag)
    }

    companion object Factory {

        /**
         * The no-arg constructor is used and the fields are assigned directly on the new instance.
         */
        fun create(item: CouponItem.Item, initialTime: Long): PrePeriodCouponTimeDialog {
            val dialog = PrePeriodCouponTimeDialog()
            dialog.item = item
            dialog.initialTime = initialTime
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bottom_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_pre_period_coupon_time_new, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)

    }

    override fun onStart() {
        super.onStart()
        dialog!!.window!!.let {
            // full width, anchored to the bottom of the screen
            val params: WindowManager.LayoutParams = it.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            it.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Init views
        startTimeEdit = view.findViewById(R.id.edit_start)
        endTimeEdit = view.findViewById(R.id.edit_end)
        closeButton = view.findViewById(R.id.tv_close)
        okButton = view.findViewById(R.id.tv_ok)

        closeButton.setOnClickListener { dismissAllowingStateLoss() }

        if (initialTime > 0L) {
            startTimeEdit.setText(TimeUtils.formatWithPattern(initialTime, TimeUtils.datePattern))
        }

        okButton.setOnClickListener {
            when {
                // Converting to seconds truncates toward zero, so any result from -999 to 999 ms
                // counts as no date chosen; for example, 500 ms becomes 0 seconds.
                TimeUnit.SECONDS.convert(getStartMillis(), TimeUnit.MILLISECONDS) == 0L ->
                    ToastUtils.showErrorToast(activity, "请选择开始时间")
                TimeUnit.SECONDS.convert(getEndMillis(), TimeUnit.MILLISECONDS) == 0L ->
                    ToastUtils.showErrorToast(activity, "请选择结束时间")
                else -> {
                    // A span above 7 is rejected, so 8 days fails, while exactly 7 passes on to
                    // the next check.
                    val days = TimeUtils.daysBetween(getStartMillis(), getEndMillis())
                    if (days > 7) {
                        ToastUtils.showErrorToast(activity, "最长支持7天")
                    } else {
                        // A two-day item is rejected only when the span is exactly 1; any other
                        // span of 7 or fewer is accepted.
                        if (item.isTwoDay && days == 1) {
                            ToastUtils.showErrorToast(activity, "此券为跨天券，请选择大于1天的时间")
                        } else {
                            // The callback runs before dismissal, so the fields still hold the
                            // chosen text when it runs.
                            onSuccess?.invoke()
                            dismissAllowingStateLoss()
                        }
                    }
                }
            }
        }

        startTimeEdit.setOnClickListener(StartTimeClickListener())
        endTimeEdit.setOnClickListener(EndTimeClickListener())
    }

    private inner class StartTimeClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val datePicker = DatePickerDialog(context!!)


            // Despite its name, max is the date the picker opens on, and the current time is the
            // fallback when no other date applies.
            var max = System.currentTimeMillis()
            val endTime = getEndMillis()
            // The upper bound is the chosen end date when there is one; otherwise it is validetime
            // in seconds times 1000, so 86400 becomes 86,400,000 ms.
            if (endTime != 0L) {
                datePicker.maxDate = endTime
            } else {
                if (item.validetime ?: 0 != 0) {
                    datePicker.maxDate = item.validetime!!.toLong() * 1000
                }
            }

            if (item.validbtime ?: 0 != 0) {
                datePicker.minDate = item.validbtime!!.toLong() * 1000
            }

            // The picker opens on the current start if one is set, else on validbtime, else on the
            // current time.
            if (getStartMillis() == 0L) {
                if (item.validbtime ?: 0 != 0) {
                    max = item.validbtime!!.toLong() * 1000
                }
            } else {
                max = getStartMillis()
            }
            datePicker.initDate(max) { year, month, day ->
                val str = String.format("%04d-%02d-%02d", year, month + 1, day)
                val dateTime = TimeUtils.parseTime(str, TimeUtils.dateFormat)
                // The order check runs only when deduction_time is exactly this string; for any
                // other value, a start on or after the end is accepted.
                if (item.deduction_time == "00:00-00:00") {
                    // The two positive guards skip the check when either side is unset, so the
                    // first date picked is never rejected.
                    if (dateTime >= getEndMillis() && dateTime > 0L && getEndMillis() > 0) {
                        Toast.makeText(context, "开始时间必须小于结束时间", Toast.LENGTH_SHORT).show()
                        return@initDate
                    }
                }
                startTimeEdit.setTextColor(getColor(R.color.color_3))
                // Month gets 1 added, so the callback's month is taken as zero-based; the text
                // matches str, which the end listener writes directly.
                startTimeEdit.setText(String.format("%04d-%02d-%02d", year, month + 1, day))
            }
            datePicker.show()
        }
    }

    private inner class EndTimeClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val datePicker = DatePickerDialog(context!!)
            var max = System.currentTimeMillis()
            // The upper bound here comes only from validetime, never from the chosen start.
            if (item.validetime ?: 0 != 0) {
                datePicker.maxDate = item.validetime!!.toLong() * 1000
            }

            // The lower bound is the chosen start, so the end cannot be picked before it; if no
            // start is set, validbtime is used.
            if (getStartMillis() == 0L) {
                if (item.validbtime ?: 0 != 0) {
                    datePicker.minDate = item.validbtime!!.toLong() * 1000
                }
            } else {
                datePicker.minDate = getStartMillis()
            }
            // The picker opens on the current end if one is set, else on validetime, else on the
            // current time.
            if (getEndMillis() == 0L) {
                if (item.validetime ?: 0 != 0) {
                    max = item.validetime!!.toLong() * 1000
                }
            } else {
                max = getEndMillis()
            }
            datePicker.initDate(max) { year, month, day ->
                val str = String.format("%04d-%02d-%02d", year, month + 1, day)
                val dateTime = TimeUtils.parseTime(str, TimeUtils.dateFormat)
                if (item.deduction_time == "00:00-00:00") {
                    // This mirrors the start check: an end on or before the start is refused, and
                    // the field keeps its old text.
                    if (dateTime <= getStartMillis() && dateTime > 0L && getStartMillis() > 0) {
                        Toast.makeText(context, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show()
                        return@initDate
                    }
                }
                endTimeEdit.setTextColor(getColor(R.color.color_3))
                endTimeEdit.setText(str)
            }
            datePicker.show()
        }
    }

    private lateinit var cachedViews: HashMap<Any, Any>

    /**
     * The isInitialized check lets onDestroyView call this even when cachedViews was never
     * assigned.
     */
    fun clearCachedViews() {
        if (::cachedViews.isInitialized) {
            cachedViews.clear()
        }
    }
}
