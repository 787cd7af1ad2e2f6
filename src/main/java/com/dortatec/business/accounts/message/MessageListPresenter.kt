/*
 * Fetches the unread-message mailbox and hands it to a MessageListView. The call shows the loading
 * indicator, requests unreadRecords through a service built by ServiceCreator, and registers the
 * subscription with the presenter through addSubscription. On success it hides the indicator and
 * passes the mailbox data to the view; the failure path is left to HttpSubscriber.
 */
package com.dortatec.business.accounts.message

import com.alibaba.fastjson.JSONObject
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.message.MessageApi
import com.dortatec.sdk.coupon.message.inbox.Mailbox
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2

internal interface MessageListPresenter : Presenter<MessageListView> {

    fun loadMessages()

    class MessageListPresenterImpl(mView: MessageListView) :
            Presenter.BasePresenter<MessageListView>(mView), MessageListPresenter {
        override fun loadMessages() {
            val params = JSONObject()
            // The request body is the JSON {"content": true}.
            params["content"] = true
            view.showLoading(null)
            addSubscription(ServiceCreator.createService(MessageApi::class.java)
                    .unreadRecords(params)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<Mailbox>>(view) {
                        override fun onSuccess(response: DataResponse2<Mailbox>) {
                            // The loading indicator is dismissed only in this success callback.
                            view.dismissLoading()
                            view.showRecords(response.data)
                        }
                    })
            )
        }

    }
}
