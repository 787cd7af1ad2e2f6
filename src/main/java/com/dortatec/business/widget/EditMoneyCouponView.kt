/*
 * Card for entering a money amount, with a help icon and an optional create-coupon checkbox. The
 * owner attaches its own watcher through addMoneyTextWatcher, which also adds a formatter that
 * rewrites the field in place. The owner then reads the result through moneyText and
 * isCouponChecked, and resetInput clears both inputs only while the card is visible.
 */
package com.dortatec.business.widget

import android.app.Activity
import android.content.Context
import android.support.v7.app.AlertDialog
import android.support.v7.widget.CardView
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.dortatec.business.R
import com.dortatec.business.supports.HideEditCursor
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.WindowUtils
import com.dortatec.business.supports.inflate2
import com.dortatec.business.widget.input.SimpleTextWatcher

class EditMoneyCouponView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        CardView(context, attrs, defStyleAttr) {

    /**
     * Number of decimal places the formatter keeps after the point.
     */
    private val maxDecimalDigits = 1

    /**
     * Inflates before the findViewById properties below, since initializers run in declaration
     * order.
     */
    init {
        inflate2(R.layout.layout_edit_money_coupon, this, true, context)
    }

    private val moneyEditText: EditText = findViewById(R.id.edit_money)
    private val checkContainer: LinearLayout = findViewById(R.id.check_container)
    private val createCouponCheckBox: CheckBox = findViewById(R.id.create_coupon)

    val moneyText: String
        get() = moneyEditText.text.toString()

    init {
        val helpImageView = findViewById<ImageView>(R.id.coupon_money_help)
        helpImageView.setOnClickListener { showHelpDialog(context) }
        // The cast requires an Activity context; any other Context throws ClassCastException.
        WindowUtils.setPaddingDp(context as Activity, helpImageView)
    }

    private fun showHelpDialog(context: Context) {
        AlertDialog.Builder(context).setTitle(R.string.prompt).setMessage(R.string.coupon_send_money_help)
                .setPositiveButton(R.string.determine, null)
                .show()
    }

    /**
     * The caller's watcher is registered first, so it sees each change before the formatter
     * rewrites the text. Every call adds one more formatter.
     */
    fun addMoneyTextWatcher(watcher: SimpleTextWatcher) {
        moneyEditText.addTextChangedListener(watcher)
        // Keeps the input a money amount: limited integer digits and decimals, no redundant leading zero
        moneyEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) return
                // Without a point, six or more characters are cut to the first five, so 123456
                // becomes 12345; setText fires this watcher again, hence the return.
                if (s.length >= 6 && !s.contains(".")) {
                    moneyEditText.setText(s.subSequence(0, 5))
                    moneyEditText.setSelection(5)
                    return
                }
                if (s.toString().contains(".")) {
                    // For 12.34 the point is at index 2 and two digits follow, which is more than
                    // 1, so the text is cut to 12.3.
                    if (s.length - 1 - s.toString().indexOf(".") > maxDecimalDigits) {
                        val chars = s.toString().subSequence(0, s.toString().indexOf(".") + maxDecimalDigits + 1)
                        moneyEditText.setText(chars)
                        moneyEditText.setSelection(chars.length)
                    }
                    // With a point and six or more characters, the text is only rewritten when its
                    // first five characters are 99999, and then it is cut to 99999.
                    if (s.length >= 6) {
                        val chars = s.toString().subSequence(0, 5)
                        if (chars == "99999") {
                            moneyEditText.setText(chars)
                            moneyEditText.setSelection(5)
                        }
                    }
                }
                // A lone point becomes 0. with the cursor placed after it.
                if (s.toString().trim().substring(0).equals(".")) {
                    val temp = "0$s"
                    moneyEditText.setText(temp)
                    moneyEditText.setSelection(2)
                }
                // A leading zero followed by anything but a point collapses to 0, so 05 becomes 0.
                if (s.toString().startsWith("0")) {
                    if (s.toString().trim().length > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            moneyEditText.setText(s.subSequence(0, 1))
                            moneyEditText.setSelection(1)
                            return
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
    }

    /**
     * Counts as checked only while the checkbox row is shown, so a hidden but ticked box reads
     * false.
     */
    fun isCouponChecked(): Boolean {
        return checkContainer.visibility == View.VISIBLE && createCouponCheckBox.isChecked
    }

    /**
     * Does nothing while the card isn't visible, leaving its text and checkbox as they were.
     */
    fun resetInput() {
        if (this.visibility == View.VISIBLE) {
            HideEditCursor.getInstance().hideCursor(moneyEditText)
            moneyEditText.text.clear()
            createCouponCheckBox.isChecked = false
        }
    }

    fun setCheckBoxContainerVisible(visible: Boolean) {
        checkContainer.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Only manager users get the listener; for anyone else it is never registered.
     */
    fun setOnCheckedChangeListener(listener: (buttonView: CompoundButton, isChecked: Boolean) -> Unit) {
        if (UserPreferences.isManager()) {
            createCouponCheckBox.setOnCheckedChangeListener(listener)
        }
    }
}
