/*
 * Binds the seller edit form. initDialog finds the widgets in the host activity's layout and fills
 * them from the SellerDetailObject passed under the "object" intent extra. It then wires the two
 * buttons. Save hides the keyboard, rejects a weak non-empty password and runs the name and phone
 * validator, then passes the form values to onSaveRequest. Delete passes the seller id to
 * onDeleteRequest. A subclass supplies getHostActivity, the two request handlers and the two
 * success callbacks.
 */
package com.dortatec.business.seller.edit

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.text.TextUtils
import android.widget.Button
import android.widget.RadioGroup
import com.github.lanvetix.inputs.ValidateTargets
import com.github.lanvetix.inputs.CouponValidator
import com.github.lanvetix.inputs.ValidateTarget
import com.github.lanvetix.inputs.ValidateListener
import com.github.lanvetix.inputs.ValidateMessages
import com.github.lanvetix.inputs.ValidateRules
import com.github.lanvetix.next.widget.NextToast
import com.dortatec.business.R
import com.dortatec.business.accounts.password.PasswordValidator
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.HideEditCursor
import com.dortatec.business.supports.getString2
import com.dortatec.business.widget.FormItemView
import com.dortatec.business.widget.PasswordInputView
import com.dortatec.sdk.coupon.seller.SellerDetailObject
import com.dortatec.sdk.coupon.seller.SellerStatus

interface SellerEditView : LoadingView {

    fun onDeleteRequest(id: Int)

    fun onSaveRequest(id: Int, status: Int, name: String, password: String, phone: String, memo: String)

    fun onSaveSuccess()

    fun onDeleteSuccess()

    /**
     * 子类请以“SellerEditView.SellerEditViewImpl”作为基类
     */
    abstract class SellerEditViewImpl
        : LoadingView.LoadingViewImpl(), SellerEditView {

        // Must run after the host has set its content view; every findViewById cast throws if an
        // id is missing or has another widget type.
        override fun initDialog(container: Activity) {
            super.initDialog(container)
            val nameInputView = container.findViewById<View>(R.id.name) as FormItemView // 姓名
            val passwordInputView = container.findViewById<View>(R.id.pwv) as PasswordInputView // 密码
            val statusGroup = container.findViewById<View>(R.id.status) as RadioGroup // 状态
            val phoneInputView = container.findViewById<View>(R.id.phone) as FormItemView // 电话
            val memoInputView = container.findViewById<View>(R.id.memo) as FormItemView // 备注
            val saveButton = container.findViewById<View>(R.id.save) as Button // 保存
            val deleteButton = container.findViewById<View>(R.id.delete) as Button // 删除
            HideEditCursor.getInstance().hideCursor(nameInputView.getEditText(), phoneInputView.getEditText(), memoInputView.getEditText())
            // A missing extra yields null, and the cast to the non-null type throws.
            val seller = container.intent.getSerializableExtra("object") as SellerDetailObject
            // Rules follow their target: name must be non-empty and at most 30 characters, and
            // phone must match the phone rule. The password is not in this validator. Each failure
            // shows its message in a fail toast.
            val validator = CouponValidator()
                    .add(ValidateTargets.of(nameInputView.getEditText()))
                    .add(ValidateMessages.get().notNull(R.string.name_not_null.getString2()), ValidateRules.maxLength(30).message(R.string.name_length_max_30.getString2()))
                    .add(ValidateTargets.of(phoneInputView.getEditText()))
                    .add(ValidateMessages.get().phone(R.string.phone_regex_error.getString2()))
                    .setListener(object : ValidateListener {
                        override fun onValidateFailed(target: ValidateTarget, message: String) {
                            NextToast.fail(getHostActivity()).show(message)
                        }
                    })

            nameInputView.setText(seller.name)
            // Any status other than NORMAL, DELETED included, shows as the block option.
            statusGroup.check(if (SellerStatus.NORMAL == seller.status) R.id.status_normal else R.id.status_block)
            phoneInputView.setText(seller.phone)
            memoInputView.setText(seller.memo)

            saveButton.setOnClickListener {
                // Runs before any check, so the keyboard is dismissed even when validation fails.
                toggleSoftInput()
                val password = passwordInputView.getPassword()
                // 密码强度为0时提示重新输入
                if (!TextUtils.isEmpty(password) && PasswordValidator.getStrength(password) == 0) {
                    showToastMessage(getHostActivity().getString(R.string.please_input_new_password))
                    return@setOnClickListener
                }
                if (validator.validate()) {
                    // Status is sent as the enum's ordinal; only NORMAL or BLOCKED can be chosen
                    // here.
                    onSaveRequest(
                            seller.id,
                            if (statusGroup.checkedRadioButtonId == R.id.status_normal)
                                SellerStatus.NORMAL.ordinal
                            else
                                SellerStatus.BLOCKED.ordinal,
                            nameInputView.getValue(),
                            password,
                            phoneInputView.getValue(),
                            memoInputView.getValue())
                }
            }

            // Deleting needs no validation and sends only the seller id.
            deleteButton.setOnClickListener { onDeleteRequest(seller.id) }
        }

        private fun toggleSoftInput() {
            val imm = getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Only calls toggleSoftInput while the input method is active.
            if (imm.isActive) {
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }
}
