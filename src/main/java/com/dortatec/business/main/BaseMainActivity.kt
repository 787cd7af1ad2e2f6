/*
 * Base screen shown after login. It sets the main layout, sends first-run users to the login page,
 * starts Bugly with the stored user name, and wires the subclass's TabHost into this activity. It
 * also keeps the coupon fragment handed in through CouponCallback.
 */
package com.dortatec.business.main

import android.content.Intent
import android.os.Bundle
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys.AppConfigStore
import com.dortatec.business.base.BaseFragment
import com.dortatec.business.base.KeyboardDismissActivity
import com.dortatec.business.coupon.common.CouponCallback
import com.dortatec.business.splash.LoginActivity
import com.dortatec.business.supports.BuglyManager
import com.dortatec.business.supports.UserPreferences

/**
 * 登录后进入的主框架界面基类
 */
abstract class BaseMainActivity : KeyboardDismissActivity(), CouponCallback {

    /** 关闭Activity逻辑检查 */
    protected lateinit var mExitTracker: com.github.lanvetix.fast.ExitTracker

    /** 当前优惠券显示页面 */
    protected var fragment: BaseFragment? = null
        private set

    private fun redirectToLogin() {
        UserPreferences.putInt(AppConfigStore.flagKey(), 1)
        com.github.lanvetix.fast.app.ActivityStarter.start(this, LoginActivity::class.java)
        finish()
    }

    /** 实现[CouponCallback]接口，接收优惠券显示页面  */
    override fun onCouponReceived(fragment: BaseFragment) {
        this.fragment = fragment
    }

    override fun getKeyboardTargetIds(): IntArray? {
        return intArrayOf()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSkipFinishHook(true)
        setContentView(R.layout.activity_base_main)
        // 需要时重定向到登录页
        if (UserPreferences.isFirstRun()) {
            // onCreate carries on after this call, because finish() only schedules the close, so
            // Bugly and the tab host are still set up.
            redirectToLogin()
        }

        // 初始化 Bugly
        BuglyManager.init(this)
        BuglyManager.setUserId(UserPreferences.getString(AppConfigStore.userNameKey(), ""))
        mExitTracker = com.github.lanvetix.fast.ExitTracker(this, R.string.msg_exit_confirm)

        val tabHost = createTabHost()
        tabHost.initDialog(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so later getIntent() calls see it rather than the launching one.
        setIntent(intent)
    }

    override fun onDestroy() {
        // The upgrade is started before the base onDestroy runs.
        com.drarivel.upgrade.UpgradeManager.startUpgrade(this)
        super.onDestroy()
    }

    /**
     * @return Return TabHost instance
     */
    protected abstract fun createTabHost(): TabHost

}
