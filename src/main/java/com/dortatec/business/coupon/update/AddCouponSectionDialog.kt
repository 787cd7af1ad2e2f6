/*
 * Collects the amount for one new coupon section and passes it on, unless a customized coupon of
 * the same type already has that amount. TIME coupons take hours and minutes, PERIOD coupons take
 * hours only, and MONEY coupons take a cash amount. The listeners set up in init clean or limit
 * values as they are typed. onStart resets the fields and shows only the inputs for the type each
 * time the dialog appears. submit rejects zero input, builds the amount through
 * CouponFormatter.parseValue and checks it against existCoupons. setConfirmListener must be called
 * before commit, or a valid submit does nothing.
 */
package com.dortatec.business.coupon.update

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.github.lanvetix.fast.widget.ChangeValueView
import com.github.lanvetix.next.widget.NextToast
import com.dortatec.business.R
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.supports.getString2
import com.dortatec.business.supports.inflate2
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType

/**
 * 添加优惠券 Section 的对话框
 */
class AddCouponSectionDialog(
        context: Context,
        private val couponType: CouponType,
        private val existCoupons: List<Coupon>) : Dialog(context) {

    private val rootView: View = R.layout.dialog_add_coupon_section.inflate2(null, false, context)
    private val titleView = rootView.findViewById<TextView>(R.id.title)
    private val closeBtn = rootView.findViewById<View>(R.id.close)
    private val hourLabelView = rootView.findViewById<TextView>(R.id.value_label)
    private val hourView: ChangeValueView = rootView.findViewById(R.id.value)
    private val minuteLabelView = rootView.findViewById<TextView>(R.id.value_label1)
    private val minuteView: ChangeValueView = rootView.findViewById(R.id.value1)

    private val moneyEt: EditText = rootView.findViewById(R.id.et_money)
    /**
     * The money watcher keeps at most this many digits after the decimal point.
     */
    private val decimalPlaces = 1 // 小数点的位数

    private val commitBtn = rootView.findViewById<Button>(R.id.commit)

    /**
     * Receives the type, the hour text (the money text for MONEY), the minutes as an Int and
     * existCoupons unchanged; while it is null, a valid commit has no effect.
     */
    private var confirmListener: ((CouponType, String, Int, List<Coupon>) -> Unit)? = null

    init {
        // requestFeature has to run before setContentView, or Android throws.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(rootView)
        closeBtn.setOnClickListener { cancel() }
        commitBtn.setOnClickListener { submit() }

        // 显示 Hour 数值选择值
        hourView.editText.setOnTouchListener { v, event ->
            // 编辑框中的值为 "0" 时清空
            val view = hourView.editText
            val text = view.text.toString()
            if ("0" == text) {
                // Clears the "0" placeholder so the user can type without deleting it first;
                // returning false lets the touch go on to normal focus and cursor handling.
                view.setText(null)
            }
            false
        }

        // A value outside 0..99999 shows a toast and resets the text to 99999; for example, 100000
        // becomes 99999, and so does a negative value.
        hourView.setOnValueChangedListener { view, value ->
            if (value < 0 || value > 99999) {
                NextToast.create(context)
                        .showResource(R.string.msg_required_coupon_range)
                view.setText("99999")
            }
        }

        // 显示 Minute 数值选择值
        minuteView.editText.setOnTouchListener { v, event ->
            // 编辑框中的值为 "0" 时清空
            val view = minuteView.editText
            val text = view.text.toString()
            if ("0" == text) {
                view.setText(null)
            }
            false
        }

        // Minutes outside 0..59 are reset to "0" rather than capped at 59; for example, 75 becomes
        // 0 after a toast.
        minuteView.setOnValueChangedListener { view, value ->
            if (value < 0 || value > 59) {
                NextToast.create(context)
                        .showResource(R.string.msg_required_coupon_minute_max)
                view.setText("0")
            }
        }

        // 金额输入框
        moneyEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each setText in this method runs the watcher again with the corrected text, which
            // then passes the checks.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) {
                    return
                }
                if (s.toString().contains(".")) {
                    val index = s.toString().indexOf(".")

                    // For "12.345", index is 2 and 6-1-2 = 3 > 1, so the text is cut to
                    // subSequence(0, 4) = "12.3" and the cursor moves to the end.
                    if (s.length - 1 - index > decimalPlaces) {
                        val text: CharSequence = s.toString().subSequence(0, s.toString().indexOf(".") + decimalPlaces + 1)
                        moneyEt.setText(text)
                        moneyEt.setSelection(text.length)
                    }
                }

                //"." 不能放在第一位
                if (s.toString().trim().substring(0) == ".") {
                    // substring(0) is the whole trimmed text, so this runs only when the entire
                    // input is "."; it becomes "0." with the cursor after the point.
                    val string = "0${s.toString()}"
                    moneyEt.setText(string)
                    moneyEt.setSelection(2)
                }

                //不允许 输入 “0” 开头的数字
                if (s.toString().startsWith("0") && s.toString().trim().length > 1) {
                    // Input such as "07" is reduced to "0" with the cursor at 1, while "0.5"
                    // passes because its second character is ".".
                    if (s.toString().substring(1, 2) != ".") {
                        moneyEt.setText(s.subSequence(0, 1))
                        moneyEt.setSelection(1)
                        return
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }


    private fun submit() {
        var hour = hourView.inputValue
        var minute = "0"
        if (couponType == CouponType.TIME) {
            // 只有时长优惠券可以使用时的分，其他不响应
            minute = minuteView.inputValue
            // TIME is rejected only when both hours and minutes are empty or "0"; 0 hours with 30
            // minutes is accepted.
            if (hour.isEmpty() || hour == "0") {
                if (minute.isEmpty() || minute == "0") {
                    NextToast.warn(context)
                            .showResource(R.string.msg_required_coupon_not_0)
                    return
                }
            }
        } else if (couponType == CouponType.MONEY) {
            // 金钱优惠券为 0 ，不可提交。
            val money = moneyEt.text.toString()
            // Empty, non-numeric and non-positive amounts such as "0.0" are all rejected.
            if (TextUtils.isEmpty(money) || money.toFloatOrNull() == null || money.toFloat() <= 0) {
                // 如果为空或输入“0” 都不可以
                NextToast.warn(context)
                        .showResource(R.string.msg_required_coupon_not_0)
                return
            }
        } else {
            // PERIOD and any other type need a non-zero hour.
            if (hour.isEmpty() || hour == "0") {
                NextToast.warn(context)
                        .showResource(R.string.msg_required_coupon_not_0)
                return
            }
        }
        // For MONEY, the hour variable is replaced by the money text, so parseValue and the
        // listener receive the amount in its place.
        if (couponType == CouponType.MONEY) {
            // 如果为钱优惠券，value中存钱数
            hour = moneyEt.text.toString()

        }
        // 分钟为空时按 0 处理
        val value1 = if (minute.isEmpty()) 0 else minute.toInt()
        // For types other than TIME, minute stays "0", so value1 is 0; couponValue is then
        // compared with each coupon's amount.
        val couponValue = CouponFormatter.parseValue(couponType, hour, value1)
        // 优惠额度是否一样的
        val exists = existCoupons.firstOrNull {
            // Only CUSTOMIZED coupons of the same type count; the first one with an equal amount
            // blocks the callback and shows a toast.
            it.extendType == ExtendType.CUSTOMIZED &&
                    it.type == couponType &&
                    couponValue == it.amount
        }
        if (exists == null) {
            // 找不到相同额度的优惠券，Confirm 提交回调
            confirmListener?.invoke(couponType, hour, value1, existCoupons)
        } else {
            NextToast.warn(context)
                    .showResource(R.string.msg_coupon_section_value_exists)
        }
    }

    fun setConfirmListener(listener: (type: CouponType, value1: String, value2: Int, existCoupons: List<Coupon>) -> Unit) {
        confirmListener = listener
    }

    /**
     * Runs each time the dialog is shown, so a reused dialog starts from 0 hours and 0 minutes.
     */
    override fun onStart() {
        super.onStart()


        // 重置所有为 0
        hourView.setText("0")
        minuteView.setText("0")
        // Any other type leaves the title and visibilities as they were inflated or last set.
        when (couponType) {
            CouponType.TIME -> {
                // 时长：小时 + 分钟
                titleView.text = context.getString(R.string.add_time_coupon)
                moneyEt.visibility = View.GONE
                hourView.visibility = View.VISIBLE
                hourLabelView.text = "${getString2(R.string.hour)}:"
                minuteLabelView.visibility = View.VISIBLE
                minuteView.visibility = View.VISIBLE
            }
            CouponType.PERIOD -> {
                // 时段： 小时
                titleView.text = context.getString(R.string.add_period_coupon)
                moneyEt.visibility = View.GONE
                hourView.visibility = View.VISIBLE
                hourLabelView.text = "${getString2(R.string.hour)}:"
                minuteLabelView.visibility = View.GONE
                minuteView.visibility = View.GONE
            }
            CouponType.MONEY -> {
                // 现金：元
                titleView.text = context.getString(R.string.add_money_coupon)
                moneyEt.visibility = View.VISIBLE
                hourView.visibility = View.GONE
                // MONEY reuses the hour label to show the currency unit, while the hour picker
                // itself is hidden.
                hourLabelView.text = "${getString2(R.string.yuan)}:"
                minuteLabelView.visibility = View.GONE
                minuteView.visibility = View.GONE
            }
            else -> {

            }
        }
    }

    companion object
}
