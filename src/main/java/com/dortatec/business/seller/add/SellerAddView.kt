/*
 * Binds the add-seller form and decides when a submission may go out. initDialog looks up the form
 * widgets, builds a rule-based validator for name and phone, and wires the submit button. A click
 * checks the password on its own first, then runs the validator. Only if both pass does it call
 * the abstract onAddSellerRequest with the four field texts. Hosts supply onAddSellerRequest and
 * onSellerAdded.
 */
package com.dortatec.business.seller.add

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import com.github.lanvetix.inputs.ValidateTarget
import com.github.lanvetix.inputs.ValidateListener
import com.github.lanvetix.inputs.ValidateMessages
import com.github.lanvetix.next.widget.NextToast
import com.dortatec.business.R
import com.dortatec.business.accounts.password.PasswordValidator
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.HideEditCursor
import com.dortatec.business.widget.FormItemView
import com.dortatec.business.widget.PasswordInputView

interface SellerAddView : LoadingView {

    abstract class SellerAddViewBase() : LoadingView.LoadingViewImpl(), SellerAddView {
        override fun initDialog(container: Activity) {
            super.initDialog(container)

            // The casts assume the host layout holds these ids with these widget types. A missing
            // id or a different widget type throws here.
            val nameTxt = container.findViewById<View>(R.id.name) as FormItemView
            val pwvInput = container.findViewById<View>(R.id.pwv) as PasswordInputView
            val phoneTxt = container.findViewById<View>(R.id.phone) as FormItemView
            val memeTxt = container.findViewById<View>(R.id.memo) as FormItemView

            val submitBtn = container.findViewById<View>(R.id.submit) as Button
            HideEditCursor.getInstance().hideCursor(nameTxt.getEditText(), memeTxt.getEditText(), phoneTxt.getEditText());

            // Each target is followed by the rules checked against it. Name must be non-empty and
            // at most 30 characters, and phone must pass the phone rule. Memo and password are not
            // part of this validator. Any failure is reported through ErrorToastListener.
            val validator = com.github.lanvetix.inputs.CouponValidator()
                    .add(com.github.lanvetix.inputs.ValidateTargets.of(nameTxt.getEditText()))
                    .add(ValidateMessages.get().notNull(context.getString(R.string.name_not_null)),
                       com.github.lanvetix.inputs.ValidateRules.maxLength(30).message(context.getString(R.string.name_length_max_30)))
                    .add(com.github.lanvetix.inputs.ValidateTargets.of(phoneTxt.getEditText()))
                    .add(ValidateMessages.get().phone(context.getString(R.string.phone_regex_error)))
                    .setListener(ErrorToastListener(container))
            submitBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    toggleSoftKeyboard()
                    // The password is checked before the validator runs. An empty value, or one
                    // whose PasswordValidator strength is 0, shows a message and returns, so no
                    // request is made.
                    val pwd = pwvInput.getPassword()
                    if (TextUtils.isEmpty(pwd)) {
                        showSuccessToast(getHostActivity().getString(R.string.password_not_null))
                        return;
                    }else if (0 == PasswordValidator.getStrength(pwd)) {
                        showSuccessToast(getHostActivity().getString(R.string.please_input_new_password))
                        return;
                    }

                   // Only a fully valid form reaches onAddSellerRequest. The password is passed as
                   // typed; the presenter hashes it.
                   if (validator.validate()){
                        onAddSellerRequest(nameTxt.readText(), pwd, phoneTxt.readText(), memeTxt.readText())
                    }
                }
            })
        }

        /**
         * 隐藏输入法
         */
        private fun toggleSoftKeyboard() {
            val imm = getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Toggling is skipped when the input method manager reports no active input.
            if (imm.isActive) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        /**
         * 读取 FormItemView 输入框文本
         */
        private fun FormItemView.readText(): String {
            return getText().toString()
        }

        /**
         * 验证错误时，显示错误Toast提示框
         */
        private class ErrorToastListener(private val container: Activity) : ValidateListener {
            /**
             * Shows the failing rule's message as a fail toast on the host activity.
             */
            override fun onValidateFailed(target: ValidateTarget, message: String) {
                NextToast.fail(container).show(message);
            }

        }
    }

    /**
     * 添加Seller请求
     */
    fun onAddSellerRequest(name: String, password: String, phone: String, memo: String)

    /**
     * 添加Seller成功
     */
    fun onSellerAdded(id: Int)
}
