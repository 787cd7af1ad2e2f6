/*
 * Collects a money amount in a dialog anchored to the bottom of the screen, cleans up the text as
 * the user types, and on OK passes the amount in hundredths to a callback. showWithCallback stores
 * the callback and then shows the dialog. onViewCreated binds the views, wires the close,
 * background and OK clicks, attaches the text watcher and, after a short delay, focuses the field
 * and forces the keyboard open. getMoney, isCreateMoneyCoupon and dismiss read views that are
 * bound in onViewCreated, so they rely on the view already existing.
 */
package com.dortatec.business.sixnew.coupon

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatDialogFragment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.dortatec.business.R
import com.dortatec.business.supports.ToastUtils

class ChoiceDialog : AppCompatDialogFragment() {

    /**
     * Held only in this instance and set by showWithCallback. When it is null, a valid OK still
     * dismisses the dialog but reports nothing.
     */
    private var onSuccess: ((Int) -> Unit)? = null

    private lateinit var editMoney: EditText
    private lateinit var createMoneyCoupon: CheckBox
    private lateinit var tvClose: TextView
    private lateinit var tvOk: TextView
    private lateinit var rlBg: RelativeLayout
    /**
     * The text watcher uses this as the number of digits kept after the decimal point, so with 1,
     * "3.45" becomes "3.4".
     */
    private val DIALOG_TYPE = 1

    companion object {
        fun newInstance(): ChoiceDialog {
            return ChoiceDialog()
        }
    }

    fun getMoney(): String {
        return editMoney.text.toString()
    }

    /**
     * The callback is stored before show so it is already in place when the OK listener runs. tag
     * is this fragment's own current tag.
     */
    fun showWithCallback(manager: FragmentManager, onSuccess: (money: Int) -> Unit) {
        this.onSuccess = onSuccess
        show(manager, tag)
    }

    fun isCreateMoneyCoupon() : Boolean {
        return createMoneyCoupon.isChecked
    }

    /**
     * The keyboard is hidden using the money field's window token before the dialog closes, so
     * this must run while that view is bound.
     */
    override fun dismiss() {
        val inputMethodManager = this.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(editMoney.windowToken, 0);
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.bottom_dialog);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_edit_money_coupon_new, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The window exists by onStart, so it is sized here. It fills the parent in both directions
     * and sits at the bottom, which lets rlBg cover the area around the content.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog!!.window!!
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.BOTTOM // 显示在底部

        window.attributes = layoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        editMoney = view.findViewById(R.id.edit_money)
        createMoneyCoupon = view.findViewById(R.id.create_coupon)
        tvClose = view.findViewById(R.id.tv_close)
        tvOk = view.findViewById(R.id.tv_ok)
        rlBg = view.findViewById(R.id.rl_bg)

        tvClose.setOnClickListener {
            dismiss()
        }

        // Tapping the background layout closes the dialog the same way the close button does.
        rlBg.setOnClickListener {
            dismiss()
        }

        tvOk.setOnClickListener {
            // Checks run in order: empty text, then a trailing dot, then a zero value. For
            // example, "0.0" passes the first two and parses to 0f, so the zero toast is shown.
            when {
                TextUtils.isEmpty(getMoney()) -> ToastUtils.showErrorToast(activity as Activity, "请输入金额")
                getMoney().endsWith(".") -> ToastUtils.showErrorToast(activity as Activity, "金额输入不能以小数点结尾")
                else -> {
                    // Converts to hundredths and rounds: "12.5" gives 1250f, then 1250.
                    val money = getMoney().toFloat() * 100
                    if (money == 0f) {
                        ToastUtils.showErrorToast(activity as Activity, "请输入大于0的数值")
                    } else {
                        // Math.round absorbs float error: "0.1" times 100 gives about 10.000001f,
                        // which rounds to 10.
                        onSuccess?.invoke(Math.round(money))
                        dismiss()
                    }
                }
            }
        }
        editMoney.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each setText below fires this watcher again with the new text. The early returns
            // stop the rest of this pass from working on the stale s.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) return
                // Five integer digits at most: typing "123456" leaves "12345" with the cursor at
                // the end.
                if (s.length >= 6 && !s.contains(".")) { // 如果长度大于5并且不包含小数点，只保留前5位
                    editMoney.setText(s.subSequence(0, 5))
                    editMoney.setSelection(5)
                    return
                }
                if (s.toString().contains(".")) { //如果有小数点，限制小数点位数
                    val index = s.toString().indexOf(".")
                    // For "12.34", length 5 minus 1 minus index 2 gives 2, which is more than 1,
                    // so the text is cut to "12.3".
                    if (s.length - 1 - index > DIALOG_TYPE) {   //如果小数点位数大于限制位DIALOG_TYPE，只截取DIALOG_TYPE位
                        val input = s.toString().subSequence(0, s.toString().indexOf(".") + DIALOG_TYPE + 1)
                        editMoney.setText(input)
                        editMoney.setSelection(input.length)
                    }
                    // For "99999.5", the first five characters are "99999", so the dot and
                    // decimals are dropped. This caps the value at 99999, while "12345.6" is left
                    // as it is.
                    if (s.length >= 6) { //如果长度大于5并且是99999.格式($99999.XX)时，排除.号
                        val subSequence = s.toString().subSequence(0, 5)
                        if (subSequence == "99999") {
                            editMoney.setText(subSequence)
                            editMoney.setSelection(5)
                        }
                    }
                }
                // 以小数点开头时，前面补0
                if (s.toString().trim().toString().substring(0) == ".") editMoney.setText("0$s").also { editMoney.setSelection(2) }
                // 以0开头且第二位不是小数点时，只保留0
                if (s.toString().startsWith("0") && s.toString().trim().toString().length > 1 && s.toString().substring(1, 2) != ".") {
                    editMoney.setText(s.subSequence(0, 1))
                    editMoney.setSelection(1)
                    return
                }
            }
        })
        // The Handler is created on the thread running onViewCreated and waits 100 ms before
        // focusing the field and forcing the keyboard open.
        Handler().postDelayed({
            editMoney.requestFocus()
            val inputMethodManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(editMoney, InputMethodManager.SHOW_FORCED);

        }, 100)
    }
}
