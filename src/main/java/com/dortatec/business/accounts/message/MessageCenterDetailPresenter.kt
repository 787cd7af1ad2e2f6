/*
 * Loads one message category page by page, 20 records per page, and hands each page to the view.
 * After a first page loads, it marks that category as read on the server. One page counter is
 * shared by all calls, so a refresh and the load-mores after it must pass the same item.
 */
package com.dortatec.business.accounts.message

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.message.MessageApi
import com.dortatec.sdk.coupon.message.MessageParams
import com.dortatec.sdk.coupon.message.SignParams
import com.dortatec.sdk.coupon.message.inbox.MessageRecord
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.BaseResponse
import com.dortatec.sdk.http.ext.ListResponse
import java.util.concurrent.atomic.AtomicInteger

/**
 * 消息中心-详情：一类消息的记录（AnnunciateRecords），读过后签收（AnnunciateSign）
 */
internal interface MessageCenterDetailPresenter : Presenter<MessageCenterDetailView> {

    fun loadMessages(item: MessageCenterItem, refresh: Boolean)

    class MessageCenterDetailPresenterImpl(view: MessageCenterDetailView) :
            Presenter.BasePresenter<MessageCenterDetailView>(view), MessageCenterDetailPresenter {

        // Pages start at 1: a refresh goes back to 1, a load-more moves on by one.
        private val pageIndex = AtomicInteger(1)

        // The page number changes before the request goes out. For example, with pages 1 and 2
        // loaded, a load-more asks for page 3. If that fails, the counter falls back to 2, so the
        // next try asks for 3 again.
        override fun loadMessages(item: MessageCenterItem, refresh: Boolean) {
            if (refresh) {
                pageIndex.set(1)
            } else {
                pageIndex.incrementAndGet()
            }
            val params = MessageParams().noticeType(item.type)
                    .page<MessageParams>(pageIndex.get())
                    .perPage<MessageParams>(20)
            addSubscription(ServiceCreator.createService(MessageApi::class.java)
                    .records(params)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<ListResponse<MessageRecord>>(view) {
                        override fun onSuccess(response: ListResponse<MessageRecord>) {
                            view.onDataLoaded(response.list, response.total, 0, 0, refresh)
                            // Signing follows only a successful first-page load, not a load-more.
                            if (refresh) {
                                sign(item)
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            // A failed refresh leaves the counter at 1; only a failed load-more
                            // rolls it back.
                            if (!refresh) {
                                pageIndex.decrementAndGet()
                            }
                            // A throwable with no message is reported as an empty string.
                            view.onLoadError(e.message ?: "", refresh)
                        }
                    }))
        }

        /**
         * The messages of this type are now read, so they leave the unread counts.
         */
        private fun sign(item: MessageCenterItem) {
            // The outcome is not shown to the user. The unread counts in the message center change
            // only when it reloads on resume.
            addSubscription(ServiceCreator.createService(MessageApi::class.java)
                    .sign(SignParams().noteType(item.type).sign(1))
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view, false) {
                        override fun onSuccess(response: BaseResponse) {
                        }
                    }))
        }
    }
}
