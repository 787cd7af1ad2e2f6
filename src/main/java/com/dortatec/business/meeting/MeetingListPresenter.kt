/*
 * Defines the meeting list presenter and its implementation, which fetches pages of meeting
 * summaries through MeetingApi and sends a delete request for a single meeting. meetingList keeps
 * a page counter across calls: a refresh resets it to 1, a load-more advances it, and a failed
 * load-more steps it back so the same page is asked for again. Successes and errors are passed to
 * the MeetingView along with the refresh flag. Every request's subscription is handed to
 * addSubscription on the base presenter.
 */
package com.dortatec.business.meeting

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.BasicCouponType
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.PaginationParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.coupon.user.meeting.MeetingApi
import com.dortatec.sdk.coupon.user.meeting.MeetingStatus
import com.dortatec.sdk.coupon.user.meeting.MeetingSummary
import com.dortatec.sdk.coupon.user.meeting.param.MeetingDetailParam
import com.dortatec.sdk.http.ext.BaseResponse
import com.dortatec.sdk.http.ext.ListResponse
import java.util.concurrent.atomic.AtomicInteger

interface MeetingListPresenter : Presenter<MeetingView> {

    fun meetingList(refresh: Boolean, couponType: BasicCouponType = BasicCouponType.ALL, meetingStatus: MeetingStatus = MeetingStatus.ALL)

    fun loadMeetingDetail(id: Long)

    class MeetingListPresenterImpl(view: MeetingView) : Presenter.BasePresenter<MeetingView>(view), MeetingListPresenter {

        // This holds the page number of the most recent list request and starts at 1.
        private val pageCounter: AtomicInteger = AtomicInteger(1)

        override fun meetingList(refresh: Boolean,couponType: BasicCouponType,meetingStatus: MeetingStatus) {
            if (refresh) {
                view.showLoading(null)
                pageCounter.set(1)
            } else {
                // The counter is advanced before the request goes out. For example, after page 2
                // has loaded, a load-more asks for page 3.
                val pageCount = pageCounter.get()
                pageCounter.set(pageCount + 1)
            }
            // This value is captured so that the failure callbacks undo only this request's
            // increment.
            val requestedPage = pageCounter.get()
            val params = PaginationParams()
                    .page<PaginationParams>(requestedPage)
                    .perPage<PaginationParams>(20)
            // 添加筛选条件
            if(couponType != BasicCouponType.ALL){
                // A filter is added only when it is not ALL, so ALL sends no type or
                // meeting_status key.
                params.put("type", couponType.type)
            }
            if(meetingStatus != MeetingStatus.ALL){
                params.put("meeting_status", meetingStatus.type)
            }
            val subscription = ServiceCreator.createService(MeetingApi::class.java)
                    .records(params)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<ListResponse<MeetingSummary>>(view) {
                        override fun onSuccess(response: ListResponse<MeetingSummary>) {
                            view.dismissLoading()
                            // The refresh flag is passed along so the view can tell a first page
                            // from a later one.
                            view.showMeetings(refresh, response.list)

                        }

                        override fun handleFailure(response: ListResponse<MeetingSummary>) {
                            super.handleFailure(response)
                            // compareAndSet undoes the increment only if no later call has moved
                            // the counter. For example, if page 3 fails while the counter is still
                            // 3, it returns to 2 and the next load-more requests page 3 again. A
                            // failed refresh leaves the counter at 1.
                            if (!refresh) pageCounter.compareAndSet(requestedPage, requestedPage - 1)
                            view.showResult(refresh, response.error)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            if (!refresh) pageCounter.compareAndSet(requestedPage, requestedPage - 1)
                            view.showResult(refresh, e.message ?: "")
                        }
                    })
            addSubscription(subscription)
        }


        //删除会议
        override fun loadMeetingDetail(id: Long) {
            // An id of -1 sends nothing and shows no loading state.
            if(id == -1L){
                return;
            }
            val param = MeetingDetailParam().id(id)
            view.showLoading(null)
            // This calls MeetingApi.delete; only onSuccess is overridden here, so failures take
            // HttpSubscriber's default handling.
            val subscription = ServiceCreator.createService(MeetingApi::class.java)
                    .delete(param)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {

                        override fun onSuccess(response: BaseResponse) {
                            view.dismissLoading()
                            view.hideProgress()
                        }

                    })
            addSubscription(subscription)
        }

    }

}
