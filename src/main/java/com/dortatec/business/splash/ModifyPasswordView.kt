/*
 * Handles the new-password form. initLoadingView binds the new-password field, the confirm field
 * and the commit button from the dialog layout. A click checks the input and, only if every check
 * passes, calls onNewPasswordReady, which the host implements. initLoadingView must run before any
 * click, because the views are lateinit.
 */
package com.dortatec.business.splash

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import com.dortatec.business.R
import com.dortatec.business.accounts.password.PasswordValidator
import com.dortatec.business.base.LoadingView
import com.dortatec.business.widget.FormItemView
import com.dortatec.business.widget.PasswordInputView

/**
 * ModifyPasswordView
 * 修改密码
 */
interface ModifyPasswordView : LoadingView {

    /** 密码修改成功 */
    fun onPasswordChanged()

    /** 新密码就绪 */
    fun onNewPasswordReady(password: String)

    abstract class ModifyPasswordViewImpl : LoadingView.LoadingViewImpl(), ModifyPasswordView {

        private fun hideSoftInput() {
            // The keyboard is toggled only when the input method manager reports itself active.
            // Toggling while the keyboard is shown hides it.
            val imm = hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm.isActive) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }

        /** 新密码  */
        private lateinit var passwordNewView: PasswordInputView

        /** 确认新密码  */
        private lateinit var passwordConfirmView: FormItemView

        /** 修改按钮  */
        private lateinit var commitButton: Button

        // The view ids must exist in the inflated layout, or findViewById returns null into
        // non-null lateinit fields.
        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            passwordNewView = container.findViewById(R.id.pwv)
            passwordConfirmView = container.findViewById(R.id.password_new)
            commitButton = container.findViewById(R.id.commit)

            commitButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    hideSoftInput()
                    val newPasswordValue = passwordNewView.getPassword()
                    val newPasswordValue2 = passwordConfirmView.getValue()
                    // 检查新密码和确认新密码是否一致
                    if (TextUtils.isEmpty(newPasswordValue)) {
                        showSuccessToast(hostActivity.getString(R.string.msg_required_new_password))
                    } else if (PasswordValidator.getStrength(newPasswordValue) == 0) {
                        showSuccessToast(hostActivity.getString(R.string.please_input_new_password))
                    } else if (newPasswordValue != newPasswordValue2) {
                        showSuccessToast(hostActivity.getString(R.string.msg_required_confirm_fail))
                    } else {
                        // 新密码就绪
                        onNewPasswordReady(newPasswordValue)
                    }
                }
            })
        }

    }

}
