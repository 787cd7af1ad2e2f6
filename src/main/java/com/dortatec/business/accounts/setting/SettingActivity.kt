/*
 * Hosts the account settings screen: an AccountsSettingViewImpl bound to this activity and a
 * presenter built on it. User info is refreshed on every resume, and the presenter's work is
 * cancelled on destroy. Logging out clears stored user info, calls persistSelection and restarts
 * the application at login.
 */
package com.dortatec.business.accounts.setting

import android.app.Activity
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.BusinessApplication
import com.dortatec.business.base.BaseActivity
import com.dortatec.business.supports.UserPreferences

/**
 * 设置
 */
class SettingActivity : BaseActivity() {

    private val settingView = object : AccountsSettingView.AccountsSettingViewImpl() {
        override fun getHostActivity(): Activity {
            return this@SettingActivity
        }

        override fun logout() {
            UserPreferences.clearUserInfo()
            persistSelection(getContext())
            (appContext as BusinessApplication).restartToLogin()
        }
    }

    /**
     * Declared after settingView because property initializers run in order and the presenter
     * takes the view.
     */
    private val settingPresenter = AccountsSettingPresenter.AccountsSettingPresenterImpl(settingView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.setting)
        showBackIcon()
        setContentView(R.layout.activity_account_setting)
        settingView.initDialog(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        settingPresenter.unsubscribeAll()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so returning from another screen reloads the user info.
        settingPresenter.fetchUserInfo()
    }
}
