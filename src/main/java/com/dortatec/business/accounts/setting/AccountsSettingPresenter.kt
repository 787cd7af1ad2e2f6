/*
 * Fetches the current user's info from the remote user API, stores the QR code valid period and
 * the issue mode in UserPreferences, and then asks the view to redraw its labels. The request runs
 * on an IO thread and its result arrives on the Android main thread. The view's loading indicator
 * is shown before the call and dismissed on success.
 */
package com.dortatec.business.accounts.setting

import com.dortatec.business.app.PrefKeys.AppConfigStore
import com.dortatec.business.base.Presenter.BasePresenter
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.coupon.user.UserApi
import com.dortatec.sdk.coupon.user.info.UserInfoObject
import com.dortatec.sdk.http.ext.DataResponse2
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

interface AccountsSettingPresenter : Presenter<AccountsSettingView>  {

    fun fetchUserInfo()

    class AccountsSettingPresenterImpl(view: AccountsSettingView) : BasePresenter<AccountsSettingView>(view), AccountsSettingPresenter {

        override fun fetchUserInfo() {
            val userApi = ServiceCreator.createService(UserApi::class.java)
            view.showLoading(null)
            // The subscription is registered through addSubscription on the base presenter. Work
            // happens on Schedulers.io(), and the callback runs on the main thread so it can touch
            // the view.
            addSubscription(userApi
                    .info()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<DataResponse2<UserInfoObject>>(view) {

                        override fun onSuccess(response: DataResponse2<UserInfoObject>) {
                            view.dismissLoading()
                            // 保存用户信息
                            val userInfo = response.data
                            UserPreferences.putInt(
                                    AppConfigStore.qrCodeValidTimeKey(),
                                    userInfo.qrCodeValidPeriod)
                            // 保存模式信息
                            val issueMode = response.data.issueMode
                            // Both values are written before refreshLabels, which reads them back
                            // from the same keys.
                            UserPreferences.putInt(AppConfigStore.qrCodeModeKey(), issueMode)
                            // 刷新显示
                            view.refreshLabels()
                        }

                    }))
        }

    }

}
