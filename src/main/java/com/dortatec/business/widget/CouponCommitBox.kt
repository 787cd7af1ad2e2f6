/*
 * Shows a bar that summarises a chosen coupon or amount, with a commit button and, for predefined
 * period coupons, a pair of start and end date pickers. bindItem, setMoney and setPeriod each
 * build styled tip text into spannableText and then call setStatus, which sets visibility and
 * copies that text into the tip view; HIDE also drops the stored text. The date listeners write
 * straight into the two date TextViews, and getStartDateMillis and getEndDateMillis parse those
 * same views back. The visible text is therefore the only store of the chosen dates, and each
 * picker takes its bounds from the other's current value.
 */
package com.dortatec.business.widget

import android.content.Context
import android.support.annotation.StringRes
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.dortatec.business.R
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.supports.getColor
import com.dortatec.business.supports.getString2
import com.dortatec.business.supports.inflate2
import com.dortatec.business.widget.datepicker.DatePickerDialog
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.supplier.TimeUtils

class CouponCommitBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Must stay above the findViewById properties: Kotlin runs initializers in declaration order,
     * so the layout has to be inflated before those lookups run.
     */
    init {
        inflate2(R.layout.layout_coupon_commit_box, this, true, context)
    }

    private val tipView = findViewById<TextView>(R.id.tip)
    private val commitView = findViewById<TextView>(R.id.commit)
    private val chooseTimeLayout = findViewById<LinearLayout>(R.id.ll_choose_time)
    private val startTimeView = findViewById<TextView>(R.id.tv_start_time)
    private val startTimeLayout = findViewById<LinearLayout>(R.id.ll_start)
    private val endTimeView = findViewById<TextView>(R.id.tv_end_time)
    private val endTimeLayout = findViewById<LinearLayout>(R.id.ll_end)

    /**
     * Tip text last built by bindItem, setMoney or setPeriod; setStatus writes it into tipView,
     * and HIDE resets it to null.
     */
    private var spannableText: SpannableStringBuilder? = null

    /**
     * An unselected coupon hides the box. For a selected one, the discount type puts the value
     * before the tip text and other types put it after a tab. Only the value part, plus a
     * remaining-count suffix for generic or predefined coupons, gets colored. The date pickers are
     * shown only for predefined period coupons.
     */
    fun bindItem(coupon: Coupon) {
        if (coupon.isSelected) {
            val value = CouponFormatter.formatValue(coupon.type!!, coupon.amount)
            val begin: String = if (CouponType.DISCOUNT == coupon.type) {
                "$value " + getString2(R.string.tip_coupon)
            } else {
                getString2(R.string.tip_coupon) + "\t" + value
            }
            // Generic and predefined coupons get an extra count suffix after the tip, colored with
            // the lighter text color.
            val isGenericCoupon = ExtendType.GENERIC == coupon.extendType || ExtendType.PREDEFINED == coupon.extendType
            SpannableStringBuilder(begin).let { builder ->
                if (isGenericCoupon) {
                    builder.append(" ").append(String.format(getString2(R.string.remain_d_sheet), coupon.usedCount))
                    if (CouponType.DISCOUNT == coupon.type) {
                        builder.setSpan(ForegroundColorSpan(getColor(R.color.ThemeColor)), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        // Colors begin from a fixed offset of 3 through its end, so the tab and
                        // the value fall inside the span.
                        builder.setSpan(ForegroundColorSpan(getColor(R.color.ThemeColor)), 3, begin.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    // The suffix, running from begin.length to the end of the builder, gets the
                    // lighter color.
                    builder.setSpan(ForegroundColorSpan(getColor(R.color.light_text_color)), begin.length, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    if (CouponType.DISCOUNT == coupon.type) {
                        builder.setSpan(ForegroundColorSpan(getColor(R.color.ThemeColor)), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        // Here the value sits at the end of begin, so the span covers its last
                        // value.length characters; for example, a begin of length 8 with a
                        // 3-character value colors indices 5 to 8.
                        builder.setSpan(ForegroundColorSpan(getColor(R.color.ThemeColor)), begin.length - value.length, begin.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                spannableText = builder
            }
            if (coupon.extendType == ExtendType.PREDEFINED && coupon.type == CouponType.PERIOD) {
                chooseTimeLayout.visibility = View.VISIBLE
                bindDatePickers(coupon)
            } else {
                chooseTimeLayout.visibility = View.GONE
            }
            setStatus(CommitBoxStatus.SHOW)
        } else {
            setStatus(CommitBoxStatus.HIDE)
        }
    }

    /**
     * Both dates go back to placeholder text in a faint color on every bind, so earlier picks
     * don't carry over, and the listeners are replaced with ones holding this coupon.
     */
    private fun bindDatePickers(coupon: Coupon) {
        startTimeView.text = "必填"
        startTimeView.setTextColor(getColor(R.color.color_cc))

        endTimeView.text = "必填"
        endTimeView.setTextColor(getColor(R.color.color_cc))

        startTimeLayout.setOnClickListener(StartDateClickListener(this, coupon))
        endTimeLayout.setOnClickListener(EndDateClickListener(this, coupon))
    }

    /**
     * Start picker: the upper bound is the chosen end date or, with none, quota times 1000 as
     * milliseconds; the lower bound is issuedCount times 1000 when nonzero.
     */
    private class StartDateClickListener(private val commitBox: CouponCommitBox, private val coupon: Coupon) : View.OnClickListener {

        override fun onClick(v: View) {
            DatePickerDialog(commitBox.context).apply {
                var selectedTime = System.currentTimeMillis()
                if (commitBox.getEndDateMillis() != 0.toLong()) {
                    maxDate = commitBox.getEndDateMillis()
                } else if (coupon.quota != 0) {
                    maxDate = coupon.quota * 1000.toLong()
                }
                if (coupon.issuedCount != 0) {
                    minDate = coupon.issuedCount * 1000.toLong()
                }

                // Preselects the existing start date; with none, it uses issuedCount times 1000 if
                // that is set, otherwise the current time.
                if (commitBox.getStartDateMillis() == 0L) {
                    if (coupon.issuedCount != 0) selectedTime = coupon.issuedCount * 1000.toLong()
                } else {
                    selectedTime = commitBox.getStartDateMillis()
                }
                initDate(selectedTime, StartDatePickedListener())
                show()
            }
        }

        private inner class StartDatePickedListener : (Int, Int, Int) -> Unit {
            override fun invoke(year: Int, month: Int, day: Int) {
                // The picker's month is zero-based, hence the +1, so month 0 is written as 01.
                val dateText = String.format("%04d-%02d-%02d", year, month + 1, day)
                val selectedTime = TimeUtils.parseTime(dateText, TimeUtils.dateFormat)
                // A start on or after the chosen end is refused only when deductionTime equals
                // that exact string and both times are positive. Otherwise the date is written
                // into the view, which is where getStartDateMillis reads it back.
                if (coupon.deductionTime == "00:00-00:00"
                        && selectedTime >= commitBox.getEndDateMillis()
                        && selectedTime > 0
                        && commitBox.getEndDateMillis() > 0) {
                    Toast.makeText(commitBox.context, "开始时间必须小于结束时间", Toast.LENGTH_SHORT).show()
                } else {
                    commitBox.startTimeView.setTextColor(getColor(R.color.color_3))
                    commitBox.startTimeView.text = String.format("%04d-%02d-%02d", year, month + 1, day)
                }
            }
        }
    }

    /**
     * End picker: the upper bound comes from quota, and the lower bound from the chosen start or,
     * with none, from issuedCount. It preselects the existing end, else the quota time, else now.
     */
    private class EndDateClickListener(private val commitBox: CouponCommitBox, private val coupon: Coupon) : View.OnClickListener {

        override fun onClick(v: View?) {
            DatePickerDialog(commitBox.context).apply {
                var selectedTime = System.currentTimeMillis()

                if (coupon.quota != 0)
                    maxDate = coupon.quota * 1000.toLong()

                if (commitBox.getStartDateMillis() == 0.toLong()) {
                    if (coupon.issuedCount != 0) {
                        minDate = coupon.issuedCount * 1000.toLong()
                    }
                } else {
                    minDate = commitBox.getStartDateMillis()
                }

                if (commitBox.getEndDateMillis() == 0.toLong()) {
                    if (coupon.quota != 0)
                        selectedTime = coupon.quota * 1000L
                } else {
                    selectedTime = commitBox.getEndDateMillis()
                }
                initDate(selectedTime, EndDatePickedListener())
                show()
            }
        }

        private inner class EndDatePickedListener : (Int, Int, Int) -> Unit {
            override fun invoke(year: Int, month: Int, day: Int) {
                val dateText = String.format("%04d-%02d-%02d", year, month + 1, day)
                val selectedTime = TimeUtils.parseTime(dateText, TimeUtils.dateFormat)
                // Mirrors the start check: under the same conditions, an end on or before the
                // start is refused with a toast.
                if (coupon.deductionTime == "00:00-00:00"
                        && selectedTime <= commitBox.getStartDateMillis()
                        && selectedTime > 0
                        && commitBox.getStartDateMillis() > 0) {
                    Toast.makeText(commitBox.context, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show()
                } else {
                    commitBox.endTimeView.setTextColor(getColor(R.color.color_3))
                    commitBox.endTimeView.text = dateText
                }
            }
        }
    }


    /**
     * The text is reassigned on both branches, so HIDE also blanks the tip view.
     */
    fun setStatus(commitBoxStatus: CommitBoxStatus) {
        when (commitBoxStatus) {
            CommitBoxStatus.SHOW -> {
                visibility = View.VISIBLE
            }
            CommitBoxStatus.HIDE -> {
                visibility = View.GONE
                spannableText = null
            }
        }
        tipView.text = spannableText
    }

    /**
     * Empty input hides the box. Otherwise the amount goes through toFloat, so "12" shows as 12.0
     * after the tip and a tab, with the amount and its unit colored. Text that isn't a number
     * makes toFloat throw NumberFormatException.
     */
    fun setMoney(money: String) {
        if (money.isEmpty()) {
            setStatus(CommitBoxStatus.HIDE)
        } else {
            val prefix: String = getString2(R.string.tip_coupon) + "\t"
            SpannableStringBuilder(prefix).apply {
                append("${money.toFloat()}").append(getString2(R.string.yuan))
                setSpan(ForegroundColorSpan(getColor(R.color.ThemeColor)), prefix.length, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableText = this
            }
            setStatus(CommitBoxStatus.SHOW)
        }
    }

    /**
     * Plain uncolored text, with the end time on a second line.
     */
    fun setPeriod(startTime: String, endTime: String) {
        spannableText = SpannableStringBuilder("$startTime ~\n$endTime")
        setStatus(CommitBoxStatus.SHOW)
    }

    /**
     * Wraps the lambda in a standard OnClickListener; each call replaces the previous listener on
     * the commit view.
     */
    fun setCommitClickListener(onClickListener: (View) -> Unit) {
        commitView.setOnClickListener(LambdaClickListener(onClickListener))
    }

    private class LambdaClickListener(private val listener: (View) -> Unit) : View.OnClickListener {
        override fun onClick(v: View) {
            listener.invoke(v)
        }
    }

    enum class CommitBoxStatus { SHOW, HIDE }

    /**
     * Parses the end view's text with TimeUtils.dateFormat; the date listeners above treat a
     * result of 0 as no date chosen.
     */
    fun getEndDateMillis(): Long {
        return TimeUtils.parseTime(endTimeView.text.toString(), TimeUtils.dateFormat)
    }

    fun getStartDateMillis(): Long {
        return TimeUtils.parseTime(startTimeView.text.toString(), TimeUtils.dateFormat)
    }

    fun setCommitText(@StringRes commitRes: Int) {
        commitView.setText(commitRes)
    }
}
