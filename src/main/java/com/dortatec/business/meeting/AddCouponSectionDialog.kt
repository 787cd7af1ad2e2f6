/*
 * Shows a dialog that collects a duration as an hours field and a minutes field, prefilled by
 * splitting the constructor's total minutes. Each field's value-change listener keeps its value in
 * range by showing a toast and resetting the field. Touching a field that shows "0" empties it so
 * that typing replaces it. The commit button runs submit, which refuses an all-zero entry;
 * otherwise it passes the parsed hours and minutes to the listener given to setOnConfirmListener
 * and dismisses. The close view cancels without calling that listener.
 */
package com.dortatec.business.meeting

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.github.lanvetix.fast.widget.ChangeValueView
import com.github.lanvetix.next.widget.NextToast
import com.dortatec.business.R
import com.dortatec.business.supports.inflate2

class AddCouponSectionDialog(context: Context, totalMinutes: Int) : Dialog(context) {

    /**
     * Stays null until setOnConfirmListener is called; if commit is pressed first, submit
     * dismisses without reporting the values.
     */
    private var onConfirmListener: ((hours: Int, minutes: Int) -> Unit)? = null

    private val titleView: TextView
    private val closeView: View
    private val valueLabelView: TextView
    private val changeView1: ChangeValueView
    private val valueLabel1View: TextView
    private val changeView2: ChangeValueView
    private val commitButton: Button

    init {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        val rootView = inflate2(R.layout.dialog_add_coupon_section, context = context)
        setContentView(rootView)
        titleView = rootView.findViewById(R.id.title)
        closeView = rootView.findViewById<View>(R.id.close)
        valueLabelView = rootView.findViewById(R.id.value_label)
        changeView1 = rootView.findViewById(R.id.value)
        valueLabel1View = rootView.findViewById(R.id.value_label1)
        changeView2 = rootView.findViewById(R.id.value1)
        commitButton = rootView.findViewById(R.id.commit)
        closeView.setOnClickListener { cancel() }
        commitButton.setOnClickListener { this.submit() }
        // split the given minutes into hours and remaining minutes
        if (totalMinutes > 0) {
            // For 135 total minutes, the hours field gets 2 and the minutes field 15; zero or
            // negative totals fill both fields with 0.
            changeView1.setText((totalMinutes / 60).toString())
            changeView2.setText((totalMinutes % 60).toString())
        } else {
            changeView1.setText("0")
            changeView2.setText("0")
        }
        titleView.text = context.getString(R.string.add_denomination)
        // Returning false leaves the touch unconsumed, so the EditText still handles it normally
        // after being emptied.
        changeView1.editText.setOnTouchListener { _, _ ->
            if ("0" == changeView1.editText.text.toString()) {
                changeView1.editText.setText(null)
            }
            false
        }
        changeView1.setOnValueChangedListener(object : ChangeValueView.OnValueChangedListener {
            override fun onValueChanged(text: EditText, value: Int) {
                // Any value outside 0 to 99999, the negative case included, is replaced with
                // 99999.
                if (value < 0 || value > 99999) {
                    NextToast.create(this@AddCouponSectionDialog.context).showResource(R.string.msg_required_coupon_range)
                    text.setText(99999.toString())
                }
            }
        })
        changeView2.editText.setOnTouchListener { _, _ ->
            if ("0" == changeView2.editText.text.toString()) {
                changeView2.editText.setText(null)
            }
            false
        }
        changeView2.setOnValueChangedListener(object : ChangeValueView.OnValueChangedListener {
            override fun onValueChanged(text: EditText, value: Int) {
                // The minutes field only accepts 0 to 59; anything else resets it to 0.
                if (value < 0 || value > 59) {
                    NextToast.create(this@AddCouponSectionDialog.context).showResource(R.string.msg_required_coupon_minute_max)
                    text.setText("0")
                }
            }
        })
    }


    private fun submit() {
        val intValue1: Int
        val intValue2: Int
        val value1 = changeView1.inputValue
        val value2 = changeView2.inputValue
        // Both fields empty or exactly "0" is refused with a warning and the dialog stays open; a
        // single zero field is accepted.
        if (value1.isEmpty() || value1 == "0") {
            if (value2.isEmpty() || value2 == "0") {
                NextToast.warn(context).showResource(R.string.msg_required_coupon_not_0)
                return
            }
        }

        // an emptied field counts as zero
        intValue1 = if (value1.isEmpty()) 0 else value1.toInt()
        intValue2 = if (value2.isEmpty()) 0 else value2.toInt()
        onConfirmListener?.invoke(intValue1, intValue2)
        dismiss()
    }

    fun setOnConfirmListener(listener: (hours: Int, minutes: Int) -> Unit) {

        onConfirmListener = listener
    }

    companion object
}
