/*
 * Fetches the current user's info from the server, stores it locally and then posts an event so
 * other screens can react. requestConfig shows loading, runs the request on the IO scheduler and
 * delivers the result on the main thread. There, applyConfig decides what to keep: ALL saves the
 * whole user info, while HOTEL saves only the hotel settings. fetchInfo starts the ALL path.
 */
package com.dortatec.business.supports

import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.LoadingView
import com.dortatec.business.base.Presenter
import com.dortatec.business.eventbus.EventBusHelper
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.coupon.user.UserApi
import com.dortatec.sdk.coupon.user.info.UserInfoObject
import com.dortatec.sdk.http.ext.DataResponse2
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

interface InfoGetPresenter : Presenter<LoadingView> {
    fun fetchInfo()

    class Impl(view: LoadingView) : Presenter.BasePresenter<LoadingView>(view), InfoGetPresenter {

        enum class InfoGetConfig {
            ALL,
            HOTEL
        }

        // The subscription is handed to addSubscription. Loading is dismissed in onSuccess; the
        // other outcomes are left to HttpSubscriber, which also receives the view.
        private fun requestConfig(config: InfoGetConfig) {
            view.showLoading(null)
            addSubscription(ServiceCreator.createService(UserApi::class.java)
                    .info()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<DataResponse2<UserInfoObject>>(view) {
                        override fun onSuccess(response: DataResponse2<UserInfoObject>) {
                            view.dismissLoading()
                            val data = response.data
                            applyConfig(config, data)
                        }
                    }))
        }

        // In both branches the preferences are written before the event is posted, so anything
        // that handles the event reads the new values.
        private fun applyConfig(config: InfoGetConfig, data: UserInfoObject) {
            when (config) {
                InfoGetConfig.ALL -> {
                    UserPreferences.saveUserInfo(data)
                    //更新设置
                    EventBusHelper.post(EventMessage<Any>(EventCode.UPDATE_USER_CONFIG))
                }
                InfoGetConfig.HOTEL -> addDisposable(data)
            }
        }

        // Stores six hotel settings in one putAll call. The coupon mode is saved as its type()
        // value, not as the object itself.
        private fun addDisposable(data: UserInfoObject) {
            UserPreferences.putAll(hashMapOf(
                    PrefKeys.AppConfigStore.roomCouponLimitKey() to data.roomCouponLimit,
                    PrefKeys.AppConfigStore.beforeCheckInKey() to data.beforeCheckIn,
                    PrefKeys.AppConfigStore.afterCheckOutKey() to data.afterCheckOut,
                    PrefKeys.AppConfigStore.onlinePayKey() to data.onlinePay,
                    PrefKeys.AppConfigStore.hotelCouponModeKey() to data.hotelCouponMode.type(),
                    PrefKeys.AppConfigStore.endTimeForInCarModeKey() to data.endTimeForInCarMode
            )
            )
            //发送消息给酒店管理
            EventBusHelper.post(EventMessage<Any>(EventCode.GET_HOTEL_CONFIG))
        }


        override fun fetchInfo() {
            requestConfig(InfoGetConfig.ALL)
        }
    }
}
