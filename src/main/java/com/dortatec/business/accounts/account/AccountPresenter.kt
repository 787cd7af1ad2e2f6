/*
 * Loads the current account's info and hands it to AccountInfoView. loadUserInfo shows the loading
 * state, sends UserApi.info() through applySchedulers, and registers the subscription with
 * addSubscription on the base presenter.
 */
package com.dortatec.business.accounts.account

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.coupon.user.UserApi
import com.dortatec.sdk.coupon.user.info.UserInfoObject
import com.dortatec.sdk.http.ext.DataResponse2

interface AccountPresenter : Presenter<AccountInfoView> {
    fun loadUserInfo()

    class AccountPresenterImpl(mView: AccountInfoView) : Presenter.BasePresenter<AccountInfoView>(mView), AccountPresenter {

        override fun loadUserInfo() {
            view.showLoading(null)
            addSubscription(
                    ServiceCreator.createService(UserApi::class.java)
                            .info()
                            .compose(applySchedulers())
                            .subscribe(object : HttpSubscriber<DataResponse2<UserInfoObject>>(view) {
                                // Only the success path is overridden here; the data is saved to
                                // UserPreferences before the view renders it.
                                override fun onSuccess(response: DataResponse2<UserInfoObject>) {
                                    view.dismissLoading()
                                    UserPreferences.saveUserInfo(response.data)
                                    view.showUserInfo(response.data)
                                }
                            })
            )
        }
    }
}
