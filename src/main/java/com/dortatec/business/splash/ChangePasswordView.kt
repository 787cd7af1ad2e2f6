/*
 * Implements the view side of a sign-in form that ends in a forced password change, in two
 * abstract variants built on different input widgets. Each variant's initDialog must run first,
 * since it binds the lateinit widgets and wires every listener. A commit tap validates mall id,
 * username and password, then passes getConfig() to the subclass's setConfig and disables the
 * button until setCommitEnabled re-enables it. A forgot-password flow can refill the mall id. When
 * the subclass calls onPasswordChanged, a modify-password dialog is shown, followed by a
 * confirmation dialog.
 */
package com.dortatec.business.splash

import android.app.Activity
import android.support.annotation.StringRes
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.lanvetix.inputs.ValidateTargets
import com.github.lanvetix.inputs.CouponValidator
import com.github.lanvetix.inputs.ValidateTarget
import com.github.lanvetix.inputs.ValidateListener
import com.github.lanvetix.inputs.ValidateMessages
import com.github.lanvetix.inputs.ValidateRules
import com.github.lanvetix.next.widget.NextIconInputView
import com.github.lanvetix.next.widget.NextToast
import com.dortatec.business.R
import com.dortatec.business.accounts.password.ForgetPasswordActivity
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.NotifyDialog
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getString2
import com.dortatec.business.supports.hideKeyboard
import com.dortatec.business.supports.onresult.ActivityResultHelper
import com.dortatec.business.supports.onresult.ActivityResultInfo
import com.dortatec.sdk.coupon.user.login.LoginModel
import rx.functions.Action1

/**
 * Subclasses supply fillMallId, setConfig, navigateTo and goToOldVersion; the nested abstract
 * classes implement the remaining form handling.
 */
interface ChangePasswordView : LoadingView {

    /**
     * Holds the three form values exactly as read from the inputs, with no trimming or other
     * normalising.
     */
    data class EditUserConfig(val mallId: String, val username: String, val password: String)

    /**
     * Both shown implementations ignore userType and only fill the three inputs.
     */
    fun fillForm(mallId: String, username: String, userType: String, password: String)

    /**
     * Receives the nullable mall_id extra from a successful forgot-password result.
     */
    fun fillMallId(mallId: String?)

    fun setConfig(config: EditUserConfig)

    fun getConfig(): EditUserConfig

    /**
     * Re-enables the commit button after a commit tap has disabled it; nothing in this file
     * re-enables it otherwise.
     */
    fun setCommitEnabled(enable: Boolean)

    fun onPasswordChanged(loginModel: LoginModel, oldPw: String)

    fun navigateTo(clazz: Class<out Activity>)

    /**
     * Reached from the tv_go_old click, after UserPreferences.setFlag has already been written.
     */
    fun goToOldVersion()

    /** Closes a loading dialog left open (on resume and before destroy). */
    fun clear() = dismissLoading()

    /**
     * Variant whose inputs are NextIconInputView widgets; validation targets their inner input and
     * values come from their text property.
     */
    abstract class ChangePasswordIconView : LoadingView.LoadingViewImpl(), ChangePasswordView {

        private lateinit var mallIdView: NextIconInputView

        private lateinit var usernameView: NextIconInputView

        private lateinit var passwordView: NextIconInputView

        private lateinit var commit: Button
        private lateinit var tv_go_old: TextView;

        private fun getString(@StringRes resId: Int) = getString2(resId)

        // Every lateinit field is assigned here, so calling any other method before initDialog
        // throws UninitializedPropertyAccessException.
        override fun initDialog(container: Activity) {
            super.initDialog(container)
            mallIdView = container.findViewById(R.id.mall_id)
            usernameView = container.findViewById(R.id.username)
            passwordView = container.findViewById(R.id.password)
            commit = container.findViewById(R.id.commit)
            tv_go_old = container.findViewById<TextView>(R.id.tv_go_old)

            // Each ValidateTargets entry is followed by the rules for that field: mall id must be
            // non-null; username non-null and at least 4 characters; password non-null and at
            // least 6, with both password rules sharing one message resource.
            val validateChain: CouponValidator = CouponValidator()
                    .add(ValidateTargets.of(mallIdView.input))
                    .add(ValidateMessages.get().notNull(getString(R.string.msg_required_mall_id)))
                    .add(ValidateTargets.of(usernameView.input))
                    .add(ValidateMessages.get().notNull(getString(R.string.msg_required_username)), ValidateRules.minLength(4).message(getString(R.string.msg_required_username_length)))
                    .add(ValidateTargets.of(passwordView.input))
                    .add(ValidateMessages.get().notNull(getString(R.string.msg_required_password_length)),
                            ValidateRules.minLength(6).message(getString(R.string.msg_required_password_length)))
                    .setListener(object : ValidateListener {
                        // Shows the failed rule's message as a failure toast.
                        override fun onValidateFailed(target: ValidateTarget, message: String) {
                            NextToast.fail(context).show(message)
                        }
                    })

            commit.setOnClickListener {
                if (validateChain.validate()) {
                    // The current form values go to the subclass's setConfig only after every rule
                    // passes, and the button is then disabled so a second tap cannot resubmit.
                    setConfig(getConfig())
                    //发送登录请求之后,防止重复点击，禁用登录按钮
                    commit.isEnabled = false
                }
            }

            container.findViewById<RelativeLayout>(R.id.root).setOnClickListener {
                hideKeyboard(container)
            }

            container.findViewById<TextView>(R.id.forget_password).setOnClickListener {
                // Throws ClassCastException if the host activity is not an AppCompatActivity.
                val activity = getHostActivity() as AppCompatActivity
                // A new helper is created on each tap; it starts ForgetPasswordActivity, and
                // results other than RESULT_OK are filtered out before the subscriber runs.
                ActivityResultHelper(activity)
                        .observeResult(ForgetPasswordActivity::class.java)
                        .filter { it.resultCode == Activity.RESULT_OK }
                        .subscribe(object : Action1<ActivityResultInfo> {
                            override fun call(t: ActivityResultInfo) {
                                // If the result carries no data or no mall_id extra, fillMallId
                                // receives null.
                                this@ChangePasswordIconView.fillMallId(t.data?.getStringExtra("mall_id"))
                            }
                        })
            }

            tv_go_old.setOnClickListener {
                // The icon variant stores false here and the edit variant stores true before
                // switching.
                UserPreferences.setFlag(false)
                this@ChangePasswordIconView.goToOldVersion()
            }

        }

        override fun onPasswordChanged(loginModel: LoginModel, oldPw: String) {
            // The password field is emptied first, so the old password is not left on the form
            // when the user returns.
            passwordView.setText("")
            val modifyDialog = ModifyPasswordDialogFragment.newInstance(loginModel.token, oldPw)
            val activity = getHostActivity()
            // The token and old password are handed to the dialog; the lambda runs only when the
            // dialog reports a result, and then shows a one-button positive notice whose listener
            // does nothing itself.
            modifyDialog.showForResult((activity as AppCompatActivity).supportFragmentManager) {
                NotifyDialog.Builder(getHostActivity())
                        .setButtonText("重新登录")
                        .setTitle("修改密码")
                        .setMessage("修改密码成功！")
                        .setType(NotifyDialog.Type.POSITIVE)
                        .setPositiveListener { }
                        .create().show()
            }
        }

        override fun fillForm(mallId: String, username: String, userType: String, password: String) {
            mallIdView.setText(mallId)
            usernameView.setText(username)
            passwordView.setText(password)
            // Focus moves to the password field only when a non-empty username was filled;
            // otherwise focus is left unchanged.
            if (!TextUtils.isEmpty(username)) {
                //已填用户名时，密码输入框获取焦点
                passwordView.requestFocus()
            }
        }


        override fun setCommitEnabled(enable: Boolean) {
            commit.isEnabled = enable
        }

        // Reads the current text of all three inputs at call time, so the values reflect whatever
        // the user last typed.
        override fun getConfig(): EditUserConfig {
            val mId = mallIdView.text
            val username = usernameView.text
            val password = passwordView.text
            return EditUserConfig(mId, username, password)
        }

    }

    abstract class ChangePasswordEditView : LoadingView.LoadingViewImpl(), ChangePasswordView {

        private lateinit var mallIdView: EditText

        private lateinit var usernameView: EditText

        private lateinit var passwordView: EditText

        private lateinit var commit: Button

        private lateinit var tv_go_old: TextView;

        private lateinit var copyright_main: TextView;

        private fun getString(@StringRes resId: Int) = getString2(resId)

        override fun initDialog(container: Activity) {
            super.initDialog(container)

            mallIdView = container.findViewById(R.id.mall_id)
            usernameView = container.findViewById(R.id.username)
            passwordView = container.findViewById(R.id.password)
            commit = container.findViewById(R.id.commit)
            tv_go_old = container.findViewById(R.id.tv_go_old)
            copyright_main = container.findViewById(R.id.copyright_main)

            // Same rules and messages as the icon variant, but the targets are the EditTexts
            // themselves.
            val validateChain: CouponValidator = CouponValidator()
                    .add(ValidateTargets.of(mallIdView))
                    .add(ValidateMessages.get().notNull(getString(R.string.msg_required_mall_id)))
                    .add(ValidateTargets.of(usernameView))
                    .add(ValidateMessages.get().notNull(getString(R.string.msg_required_username)), ValidateRules.minLength(4).message(getString(R.string.msg_required_username_length)))
                    .add(ValidateTargets.of(passwordView))
                    .add(ValidateMessages.get().notNull(getString(R.string.msg_required_password_length)),
                            ValidateRules.minLength(6).message(getString(R.string.msg_required_password_length)))
                    .setListener(object : ValidateListener {
                        override fun onValidateFailed(target: ValidateTarget, message: String) {
                            NextToast.fail(context).show(message)
                        }
                    })

            commit.setOnClickListener {
                if (validateChain.validate()) {
                    setConfig(getConfig())
                    //发送登录请求之后,防止重复点击，禁用登录按钮
                    commit.isEnabled = false
                }
            }
            val copyright = getString2(R.string.copyright_main)
            val builder: SpannableStringBuilder = SpannableStringBuilder(copyright)
            var symbolIndex = -1
            if (copyright.contains("©")) {
                symbolIndex = copyright.indexOf("©")
            }
            if (symbolIndex > 0) {
                //只设置©符号的颜色
                builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(getHostActivity(), R.color.color_4)), symbolIndex, symbolIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            copyright_main.text = (builder)
            container.findViewById<ConstraintLayout>(R.id.root).setOnClickListener {
                hideKeyboard(container)
            }

            container.findViewById<TextView>(R.id.forget_password).setOnClickListener {
                val activity = getHostActivity() as AppCompatActivity
                ActivityResultHelper(activity)
                        .observeResult(ForgetPasswordActivity::class.java)
                        .filter { it.resultCode == Activity.RESULT_OK }
                        .subscribe(object : Action1<ActivityResultInfo> {
                            override fun call(t: ActivityResultInfo) {
                                this@ChangePasswordEditView.fillMallId(t.data?.getStringExtra("mall_id"))
                            }
                        })
            }
            tv_go_old.setOnClickListener {
                // Stores true before switching, the opposite of the icon variant.
                UserPreferences.setFlag(true)
                this@ChangePasswordEditView.goToOldVersion()
            }
        }

        override fun onPasswordChanged(loginModel: LoginModel, oldPw: String) {
            passwordView.setText("")
            val modifyDialog = ModifyPasswordDialogFragment.newInstance(loginModel.token, oldPw)
            val activity = getHostActivity()
            modifyDialog.showForResult((activity as AppCompatActivity).supportFragmentManager) {
                NotifyDialog.Builder(getHostActivity())
                        .setButtonText("重新登录")
                        .setTitle("修改密码")
                        .setMessage("修改密码成功！")
                        .setType(NotifyDialog.Type.POSITIVE)
                        .setPositiveListener { }
                        .create().show()
            }
        }

        override fun fillForm(mallId: String, username: String, userType: String, password: String) {
            mallIdView.setText(mallId)
            usernameView.setText(username)
            passwordView.setText(password)
            if (!TextUtils.isEmpty(username)) {
                //已填用户名时，密码输入框获取焦点
                passwordView.requestFocus()
            }
        }


        override fun setCommitEnabled(enable: Boolean) {
            commit.isEnabled = enable
        }

        override fun getConfig(): EditUserConfig {
            // Editable.toString() copies the current text into the String fields of
            // EditUserConfig.
            val mId = mallIdView.text.toString()
            val username = usernameView.text.toString()
            val password = passwordView.text.toString()
            return EditUserConfig(mId, username, password)
        }

    }
}
