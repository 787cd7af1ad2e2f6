/*
 * Chooses between showing the splash page and starting directly. The splash shows when no user
 * name is stored or the first-run flag is true, and the flag counts as true when absent. Showing
 * it clears the flag.
 */
package com.dortatec.business.splash

import android.text.TextUtils
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.UserPreferences

/**
 * SplashPresenter2
 */
interface SplashPresenter2 : Presenter<SplashView> {

    class SplashPresenterImpl(view: SplashView) : Presenter.BasePresenter<SplashView>(view), SplashPresenter2 {

        /**
         * 路由到下一页
         */
        fun routeNext() {
            if (TextUtils.isEmpty(UserPreferences.getUserName()) // 首次运行应用
                    || UserPreferences.getBoolean(PrefKeys.firstRunKey, true)) {
                // 显示启动页
                UserPreferences.putBoolean(PrefKeys.firstRunKey, false)
                view.showSplash()
            } else {
                // 直接开始启动流程
                view.hideSplash()
            }
        }
    }
}
