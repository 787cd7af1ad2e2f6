/*
 * Reads and changes the QR code validity period through UserApi, running each request on the IO
 * scheduler and delivering its result on the main thread to a QrCodeValidTimeView. Loading fetches
 * user info, shows the period and caches it in UserPreferences. Changing sends the new period
 * together with the cached QR code limit, and shows the period once the server accepts it. Each
 * request is kept through addSubscription.
 */
package com.dortatec.business.accounts.setting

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
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 二维码有效期接口
 */
interface QrCodeSettingContract : Presenter<QrCodeValidTimeView> {

    /**
     * 获取二维码有效期
     */
    fun loadQrCodeInfo()

    /**
     * 修改二维码有效期
     */
    fun changeQrCodeValidPeriod(period: Int)


    class QrCodeSettingPresenter(view: QrCodeValidTimeView)
        : Presenter.BasePresenter<QrCodeValidTimeView>(view), QrCodeSettingContract {

        override fun loadQrCodeInfo() {
            addSubscription(ServiceCreator.createService(UserApi::class.java)
                    .info()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<DataResponse2<UserInfoObject>>(view) {
                        // The fetched period is shown and then cached, so later reads of
                        // qrCodeValidPeriod see the server value.
                        override fun onSuccess(response: DataResponse2<UserInfoObject>) {
                            view.showValidTime(response.data.qrCodeValidPeriod)
                            UserPreferences.putInt(PrefKeys.store.qrCodeValidPeriod, response.data.qrCodeValidPeriod)
                        }
                    }

                    ))
        }

        override fun changeQrCodeValidPeriod(period: Int) {
            view.showLoading(null)
            val userApi = ServiceCreator.createService(UserApi::class.java)
            // The edit call sends the limit as well, and -1 is sent when no limit has been cached.
            val qrCodeLimit = UserPreferences.getInt(PrefKeys.store.qrCodeLimit, -1)
            addSubscription(userApi.infoEdit(InfoEditParams().qrCodeLimit(qrCodeLimit).qrCodeValidPeriod(period))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {
                        // The view shows the requested period rather than a value from the
                        // response. The cached qrCodeValidPeriod is not updated here; within these
                        // files only loadQrCodeInfo writes it.
                        override fun onSuccess(t: BaseResponse) {
                            view.dismissLoading()
                            view.showValidTime(period)
                        }
                    }))
        }
    }
}
