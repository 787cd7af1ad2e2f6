/*
 * Changes the signed-in user's password. ModifyPasswordViewImpl checks the new-password fields and
 * calls onNewPasswordReady; this activity adds the old password and sends the change through the
 * presenter. Success shows a toast and closes the screen. The view is tied to the form in
 * onCreate, and the presenter's subscriptions end in onDestroy.
 */
package com.dortatec.business.accounts.password

import android.app.Activity
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.splash.ModifyPasswordPresenter
import com.dortatec.business.splash.ModifyPasswordView
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.widget.FormItemView

/**
 * 修改密码：原密码、新密码、确认密码。新密码的检查与登录时的弱密码修改相同（非空、强度、两次一致）。
 */
class PasswordActivity : BaseActivity() {

    /**
     * Bound in onCreate and read in onNewPasswordReady, so it must be set before the form can be
     * submitted.
     */
    private lateinit var oldPasswordView: FormItemView

    private val passwordView = object : ModifyPasswordView.ModifyPasswordViewImpl() {
        override fun getHostActivity(): Activity = this@PasswordActivity

        override fun onNewPasswordReady(password: String) {
            val oldPassword = oldPasswordView.getValue()
            // An empty old password stops here with a message, and no request is made.
            if (oldPassword.isEmpty()) {
                showSuccessToast(getString(R.string.msg_required_old_password))
            } else {
                // The login token of the signed-in user goes with the request.
                presenter.changePassword(UserPreferences.getUserName(), oldPassword, password)
            }
        }

        override fun onPasswordChanged() {
            showToastMessage(getString(R.string.msg_password_changed))
            finish()
        }
    }

    /**
     * Declared after passwordView, which reaches it only when a method runs, by which time it
     * exists.
     */
    private val presenter: ModifyPasswordPresenter = ModifyPasswordPresenter.ModifyPasswordPresenterImpl(passwordView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password)
        setTitle(R.string.accounts_change_password)
        showBackIcon()
        oldPasswordView = findViewById(R.id.password_old)
        // Ties the password view to the form container; this must run after setContentView.
        passwordView.initLoadingView(findViewById(R.id.password_form))
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribeAll()
    }
}
