/*
 * Runs the login screen. A preference flag picks both the layout and which ChangePasswordView
 * variant is built. That view forwards login and mall-id input to a SplashPresenter built around
 * it. On creation the view is bound to the activity, and a privacy-policy dialog is shown unless
 * agreement was already stored. Typed credentials are saved through the presenter on pause and
 * restored on resume, and on destroy the view is cleared and the presenter's subscriptions are
 * dropped.
 */
package com.dortatec.business.splash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod

import com.dortatec.business.R
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.supports.PrivacyPolicyHelper
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.widget.ActionListener
import com.dortatec.business.widget.MessageDialogFragment

class LoginActivity : BaseActivity() {

    /**
     * The flag is read once, at construction, and onCreate reads it again for the layout: true
     * pairs the icon view with activity_login, and false pairs the edit view with
     * activity_login_new.
     */
    private val view: ChangePasswordView = if (UserPreferences.getFlag()) object : ChangePasswordView.ChangePasswordIconView() {
        override fun setConfig(editUserInfo: ChangePasswordView.EditUserConfig) {
            presenter.login(editUserInfo)
        }

        override fun getHostActivity(): Activity {
            return this@LoginActivity
        }

        // Starts the next screen, then finishes the login host so it does not stay on the back
        // stack.
        override fun navigateTo(nextActivity: Class<out Activity>) {
            com.github.lanvetix.fast.app.ActivityStarter.start(this@LoginActivity, nextActivity)
            getHostActivity().finish()
        }

        override fun fillMallId(mallId: String?) {
            presenter.saveMallId(mallId)
        }

        override fun goToOldVersion() {
            startActivity(Intent(this@LoginActivity, LoginActivity::class.java))
        }
    } else object : ChangePasswordView.ChangePasswordEditView() {
        override fun setConfig(editUserInfo: ChangePasswordView.EditUserConfig) {
            presenter.login(editUserInfo)
        }

        override fun getHostActivity(): Activity {
            return this@LoginActivity
        }

        override fun navigateTo(nextActivity: Class<out Activity>) {
            com.github.lanvetix.fast.app.ActivityStarter.start(this@LoginActivity, nextActivity)
            getHostActivity().finish()
        }

        override fun fillMallId(mallId: String?) {
            presenter.saveMallId(mallId)
        }

        /**
         * Unlike the icon variant, this one also finishes the current instance after starting a
         * fresh LoginActivity.
         */
        override fun goToOldVersion() {
            startActivity(Intent(this@LoginActivity, LoginActivity::class.java))
            finish()
        }
    }

    /**
     * Declared after view because it is built from it; the view's overrides only reach presenter
     * when they are called later, after this field is set.
     */
    private val presenter: SplashPresenter = SplashPresenter.SplashPresenterImpl(view)

    /**
     * 显示协议、隐私政策弹窗
     */
    fun showProtocolDialog() {
        // This is the value ProtocolAgreeListener stores, so once the user agrees the dialog is
        // skipped on every later call.
        if (UserPreferences.getShopId() == "6.0.0") {
            return
        }

        val messageDialog = MessageDialogFragment.builder(this)
                .setTitle("隐私政策")
                .setMessage("")
                .setNegativeButton("暂不使用", R.color.color_9, object : ActionListener {
                    override fun onAction() {
                        finish()
                    }
                })
                .setPositiveButton("同意", ProtocolAgreeListener())
                .setMessageInitializer {
                    it.text = """    请您务必审慎阅读、充分理解“隐私政策”各项条款，包括但不限于：为了向您提供即时通讯、内容分享等服务，我们需要收集您的设备信息、操作日志等个人信息。
    您可阅读"""
                    it.append(PrivacyPolicyHelper.buildPrivacySpan(this@LoginActivity))
                    it.append("了解详细信息。如果您同意，请点击“同意”开始接受我们的服务；")
                    it.movementMethod = LinkMovementMethod.getInstance()
                }
                .build()

        messageDialog.show(supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(if (UserPreferences.getFlag()) R.layout.activity_login else R.layout.activity_login_new)
        view.initDialog(this)
        showProtocolDialog()
    }


    override fun onDestroy() {
        view.clear()
        super.onDestroy()
        presenter.unsubscribeAll()
    }

    override fun onPause() {
        super.onPause()
        // Saves whatever the view currently holds, so restoreLoginInfo in onResume can bring it
        // back.
        presenter.saveCredentials(view.getConfig().mallId, view.getConfig().username, view.getConfig().password)
    }

    override fun onResume() {
        super.onResume()
        presenter.restoreLoginInfo()
        view.clear()
    }

    /**
     * 同意协议
     */
    class ProtocolAgreeListener : ActionListener {
        override fun onAction() {
            UserPreferences.setShopId("6.0.0")
        }
    }
}
