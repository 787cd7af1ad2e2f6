/*
 * Declares the callbacks that the issue presenter drives, plus a base implementation that wires up
 * the commit button and a ChangeValueView count input. setViews must run before initLoadingView,
 * because initLoadingView reads both lateinit fields and would throw
 * UninitializedPropertyAccessException otherwise. Subclasses supply onCommit, showBalance and
 * onIssueSuccess.
 */
package com.dortatec.business.coupon.progress

import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.ToastUtils
import com.dortatec.business.widget.ChangeValueView
import com.dortatec.sdk.coupon.coupon.balance.BalanceObject

interface SendCountView : LoadingView {

    fun showBalance(data: BalanceObject)

    fun onCommit(inputValue: String)

    fun onIssueSuccess(sendCount: String)

    abstract class SendCountViewImpl : LoadingView.LoadingViewImpl(), SendCountView {

        private lateinit var commitButton: Button
        private lateinit var countView: ChangeValueView

        open fun setViews(commit: Button, countView: ChangeValueView) {
            commitButton = commit
            this.countView = countView
        }

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            // The button starts enabled even when the input may be empty. The click handler then
            // rejects empty text with a toast instead of committing.
            commitButton.isEnabled = true
            commitButton.setOnClickListener {
                val question = countView.inputValue

                if (question.isNotEmpty()) {
                    onCommit(countView.inputValue)
                } else {
                    ToastUtils.showLongToast(hostActivity, R.string.coupon_count_can_not_empty)
                }
            }

            // The upper bound of 100 matches the "at most 100" message raised from onMaxExceeded
            // below.
            countView.setMaxValue(100)
            countView.setOnValueChangedListener(object : ChangeValueView.ValueChangedListener {
                override fun onTextChanged2(editText: EditText, s: Editable) {
                    // The enabled state tracks only whether the text is empty. The numeric range
                    // is enforced separately through the max and min callbacks.
                    commitButton.isEnabled = s.toString().isNotEmpty()
                }

                override fun onMaxExceeded(editText: EditText, currentValue: Int) {
                    ToastUtils.showErrorToast(hostActivity, context.getString(R.string.at_most_send_100))
                    // Writes the currentValue reported by the widget back into the field,
                    // replacing the rejected input.
                    editText.setText(currentValue.toString())
                }

                override fun onMinExceeded(editText: EditText, currentValue: Int) {
                    ToastUtils.showErrorToast(hostActivity, context.getString(R.string.at_least_send_1))
                    editText.setText(currentValue.toString())
                }
            })
        }

    }
}
