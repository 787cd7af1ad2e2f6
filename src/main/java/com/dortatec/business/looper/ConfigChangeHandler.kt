/*
 * Reacts to a polled config JSON. When its "config_change" object is non-empty, the change is
 * reported to the server as a fire-and-forget request. User info is then fetched on the io
 * scheduler and delivered on the main thread. The returned check-in/out settings are saved to
 * UserPreferences, and an event is posted after that. An empty or missing object leads to no
 * request at all.
 */
package com.dortatec.business.looper

import com.alibaba.fastjson.JSONObject
import com.dortatec.business.app.PrefKeys.AppConfigStore
import com.dortatec.business.base.MvpView
import com.dortatec.business.eventbus.EventBusHelper
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.JSONParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.coupon.user.UserApi
import com.dortatec.sdk.coupon.user.info.UserInfoObject
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.ext.BaseResponse
import com.dortatec.sdk.http.ext.DataResponse2
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 服务器配置变更处理器
 */
object ConfigChangeHandler {

    /**
     * 处理配置变更JSON。
     * 如果存在变更，上报服务器，并获取最新用户信息进行处理。
     *
     * @param json JSON数据
     */
    fun handleConfigJson(json: JSONObject) {
        // info() is only subscribed to when reportChange returns it, so no user info request is
        // made without a change.
        val task = reportChange(json, "config_change",
                ServiceCreator.createService(UserApi::class.java).info())
        if (task != null) {
            task.subscribe(ConfigChangeSubscriber(null, false))
        }
    }

    private class ConfigChangeSubscriber(view: MvpView<*>?, loading: Boolean)
        : HttpSubscriber<BaseResponse>(view, loading) {

        /**
         * The response from info() is cast to DataResponse2 to reach its UserInfoObject.
         */
        override fun onSuccess(response: BaseResponse) {
            // 更新入离配置变更
            val userInfoRsp = response as DataResponse2<UserInfoObject>
            onUserInfoResponse(userInfoRsp)
        }

        fun onUserInfoResponse(response: DataResponse2<UserInfoObject>) {
            saveCheckInOutConfig(response.data)
        }
    }

    /**
     * 保存入离相关配置
     */
    private fun saveCheckInOutConfig(config: UserInfoObject) {
        // All six values go in one putAll, and the event is posted only after it, so listeners
        // read the new values; hotelCouponMode is stored as its type().
        UserPreferences.putAll(hashMapOf(
                AppConfigStore.roomCouponLimitKey() to config.roomCouponLimit,
                AppConfigStore.beforeCheckInKey() to config.beforeCheckIn,
                AppConfigStore.afterCheckOutKey() to config.afterCheckOut,
                AppConfigStore.onlinePayKey() to config.onlinePay,
                AppConfigStore.hotelCouponModeKey() to config.hotelCouponMode.type(),
                AppConfigStore.endTimeForInCarModeKey() to config.endTimeForInCarMode))
        EventBusHelper.post(EventMessage<Any>(EventCode.SET_ROOM_CHECK_IN_OUT_TIME))
    }

    /**
     * 如果json中存在该key的变更数据，上报服务器，并返回切换线程后的result；否则返回null。
     */
    private fun <T> reportChange(json: JSONObject, key: String, result: Observable<T>): Observable<T>? {
        val data = JsonHelper.getJsonObjectOrEmpty(json, key)
        return if (data.isEmpty()) {
            // null data，Nothing to do.
            null
        } else {
            // 上报变更
            val params = JSONParams("event", key)
            // The report is subscribed at once, and both its response and its errors are ignored,
            // so a failed report never blocks the user info fetch; only the returned observable
            // gets the io/main-thread switch.
            ServiceCreator.createService(UserApi::class.java)
                    .pollingUpdate(params)
                    .subscribe(EmptyResponseAction, Action1<Throwable> { })
            // 返回新的更新用户信息
            result.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Success callback of the report call; the response is dropped.
     */
    private object EmptyResponseAction : Action1<BaseResponse> {
        override fun call(t: BaseResponse?) {
            onResponse(t)
        }

        /** 空返回 */
        fun onResponse(t: BaseResponse?) {}
    }
}
