/*
 * Pages through coupon records from MeetingApi.couponRecords for a CouponRecordView.
 * refreshRecords resets a shared page counter to 1 and loadMoreRecords advances it, and both go
 * through requestRecords. That method asks for 20 records per page on the io scheduler and
 * delivers results on the main thread. Success hands the list and total to onDataLoaded, while
 * failures step a load-more back and report to onLoadError.
 */
package com.dortatec.business.meeting.getcoupon

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.coupon.CouponObject
import com.dortatec.sdk.coupon.coupon.params.CouponRecordParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.coupon.user.meeting.MeetingApi
import com.dortatec.sdk.http.ext.ListResponse
import java.util.concurrent.atomic.AtomicInteger
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

interface CouponRecordPresenter : Presenter<CouponRecordView> {
    fun refreshRecords(id: Long)
    fun loadMoreRecords(id: Long)

    class CouponRecordPresenterImpl(mView: CouponRecordView
    ) : Presenter.BasePresenter<CouponRecordView>(mView), CouponRecordPresenter {

        // Next page to request, starting at 1; it is atomic so compareAndSet can roll back a
        // failed load-more only if nothing has moved it since.
        private val pageCounter = AtomicInteger(1)

        private fun requestRecords(refresh: Boolean, id: Long) {
            // The page is captured once here, so the failure callbacks compare against the page
            // this request actually asked for.
            val page = pageCounter.get()
            val params = CouponRecordParams()
                    .id(id)
                    .page<CouponRecordParams>(page)
                    .perPage<CouponRecordParams>(20)

            val api = ServiceCreator.createService(MeetingApi::class.java)
            view.showLoading(null)
            addSubscription(api.couponRecords(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<ListResponse<CouponObject>>(view) {
                        override fun onSuccess(response: ListResponse<CouponObject>) {
                            val total = response.total
                            view.dismissLoading()
                            view.onDataLoaded(response.list, total, 0, 0, refresh)
                        }

                        override fun handleFailure(response: ListResponse<CouponObject>) {
                            super.handleFailure(response)
                            // Steps back only if the counter still equals this request's page:
                            // page 3 failing returns it to 2, but if a refresh reset it to 1 in
                            // the meantime, 1 stays. Refresh failures leave the counter alone.
                            if (!refresh) pageCounter.compareAndSet(page, page - 1)
                            view.onLoadError(response.error, refresh)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            if (!refresh) pageCounter.compareAndSet(page, page - 1)
                            // When e.message is null, toString() sends the text "null".
                            view.onLoadError(e.message.toString(), refresh)
                        }
                    })
            )

        }


        override fun refreshRecords(id: Long) {
            pageCounter.set(1)
            requestRecords(true, id)
        }

        override fun loadMoreRecords(id: Long) {
            // The counter advances before the request is sent, so the page requested is the one
            // after the last one loaded; a failed load-more steps it back.
            pageCounter.incrementAndGet()
            requestRecords(false, id)
        }
    }
}
