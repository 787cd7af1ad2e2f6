package com.dortatec.business.accounts

import com.alibaba.fastjson.JSONObject
import com.dortatec.business.base.Presenter.BasePresenter
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.message.MessageApi
import com.dortatec.sdk.coupon.message.inbox.Mailbox
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.coupon.user.UserApi
import com.dortatec.sdk.coupon.user.info.UserInfoObject
import com.dortatec.sdk.http.ext.DataResponse2
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

interface AccountsPresenter : Presenter<AccountsView> {

    /**
     * 加载信息
     */
    fun loadMessages()


    /**
     * 加载用户信息
     */
    fun loadUserInfo()


    class AccountsPresenterImpl(view: AccountsView) : BasePresenter<AccountsView>(view), AccountsPresenter {

        override fun loadMessages() {
            val args = JSONObject().apply {
                put("content", true)
            }
            view.showLoading(null)
            addSubscription(ServiceCreator.create(MessageApi::class.java)
                    .unreadRecords(args)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<DataResponse2<Mailbox>>(view) {

                        override fun onSuccess(response: DataResponse2<Mailbox>) {
                            view.dismissLoading()
                            view.showUnReadRecords(response.data)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.dismissLoading()
                        }
                    })
            )
        }

        override fun loadUserInfo() {
            addSubscription(ServiceCreator.create(UserApi::class.java)
                    .info()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<DataResponse2<UserInfoObject>>(view) {

                        override fun onSuccess(response: DataResponse2<UserInfoObject>) {
                            // 保存最新用户信息
                            UserPreferences.saveUserInfo(response.data)
                            view.refreshQrCode()
                        }
                    })
            )
        }
    }
}
