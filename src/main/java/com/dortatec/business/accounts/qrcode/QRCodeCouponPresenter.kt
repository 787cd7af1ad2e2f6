/*
 * Loads the account's info and changes its QR issue mode on the server. It caches the mode values
 * in UserPreferences and passes the resulting QRSendMode to the view. DefaultPresenter creates a
 * UserApi service for each call, applies schedulers and registers every subscription with
 * addSubscription, so its lifetime follows the base presenter's. Each request shows loading first,
 * and only the onSuccess paths here dismiss it.
 */
package com.dortatec.business.accounts.qrcode

import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.coupon.user.UserApi
import com.dortatec.sdk.coupon.user.info.UserInfoObject
import com.dortatec.sdk.coupon.user.params.InfoEditParams
import com.dortatec.sdk.http.ext.BaseResponse
import com.dortatec.sdk.http.ext.DataResponse2

interface QRCodeCouponPresenter : Presenter<QrSendModeContract> {

    companion object {

    }

    fun loadUserInfo()

    /** 发码方式变更了 */
    fun changeSendMode(mode: QRSendMode)

    class DefaultPresenter(view: QrSendModeContract) : Presenter.BasePresenter<QrSendModeContract>(view), QRCodeCouponPresenter {

        override fun loadUserInfo() {
            view.showLoading(null)
            addSubscription(ServiceCreator.createService(UserApi::class.java)
                    .info()
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<UserInfoObject>>(view) {
                        override fun onSuccess(response: DataResponse2<UserInfoObject>) {
                            view.dismissLoading()
                            // Stores both support flags and the current issue mode before updating
                            // the view. The issue-mode key written here is the same one the list
                            // fragment reads to pick its adapter.
                            response.data.also {
                                UserPreferences.putInt(PrefKeys.AppConfigStore.issueModeSupportKey(), it.issueModeSupport)//快速安全模式支持
                                UserPreferences.putInt(PrefKeys.AppConfigStore.qrcodeModeSupportKey(), it.qrcodeModeSupport)//静态动态支持
                                UserPreferences.putInt(PrefKeys.AppConfigStore.issueModeKey(), it.issueMode)
                                view.updateSendModeView(QRSendMode.fromType(it.issueMode))
                            }
                        }

                    }))
        }


        override fun changeSendMode(mode: QRSendMode) {

            view.showLoading(null)
            val params = InfoEditParams()
                    .issueMode(mode.type)

            addSubscription(ServiceCreator.createService(UserApi::class.java)
                    .infoEdit(params)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {
                        override fun onSuccess(response: BaseResponse) {
                            // Only a code other than 10403 dismisses loading, caches mode.type and
                            // updates the view. With 10403 this method leaves loading shown and
                            // the stored mode unchanged.
                            if (response.code != 10403) {
                                view.dismissLoading()
                                // Written before the view update, so later reads of issueModeKey
                                // return the new mode.
                                UserPreferences.putInt(PrefKeys.AppConfigStore.issueModeKey(), mode.type)
                                view.updateSendModeView(mode)
                            }
                        }

                    }))
        }

    }
}
