/*
 * Loads coupon records a page at a time, 20 per page, and reports results to a RecordListView. A
 * shared AtomicInteger holds the current page: reloadFirstPage resets it to 1 and loadNextPage
 * advances it before loadPage stamps it into the params and sends the request. Success passes the
 * list and total to onDataLoaded; failures call onLoadError, flagged as a reload or not.
 */
package com.dortatec.business.records

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.coupon.coupon.CouponObject
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.params.CouponRecordParams
import com.dortatec.sdk.http.ext.ListResponse
import java.util.concurrent.atomic.AtomicInteger

interface RecordListPresenter : Presenter<RecordListView> {
    fun loadNextPage(params: CouponRecordParams)
    fun reloadFirstPage(params: CouponRecordParams)

    class RecordListPresenterImpl(view: RecordListView) : Presenter.BasePresenter<RecordListView>(view), RecordListPresenter {

        private val page = AtomicInteger(1)

        private fun loadPage(params: CouponRecordParams, isReload: Boolean) {
            //load page
            val requestedPage = page.get()
            params.page<CouponRecordParams>(requestedPage).perPage<CouponRecordParams>(20)
            view.showRefreshing("")
            addSubscription(ServiceCreator.createService(CouponApi::class.java)
                    .getCouponRecords(params)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<ListResponse<CouponObject>>(view) {
                        override fun onSuccess(response: ListResponse<CouponObject>) {
                            val items = response.list
                            view.showEmpty()
                            val total = response.total
                            view.onDataLoaded(items, total, 0, 0, isReload)
                        }

                        override fun handleFailure(response: ListResponse<CouponObject>) {
                            super.handleFailure(response)
                            // A failed next-page load steps the counter back, e.g. requested page
                            // 3 returns it to 2 so the next load asks for 3 again; compareAndSet
                            // skips the rollback if a reset or another load has already changed
                            // the counter.
                            if (!isReload) page.compareAndSet(requestedPage, requestedPage - 1)
                            view.onLoadError(response.etag, isReload)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            if (!isReload) page.compareAndSet(requestedPage, requestedPage - 1)
                            view.onLoadError(e.message.toString(), isReload)
                        }
                    })
            )
        }

        override fun loadNextPage(params: CouponRecordParams) {
            // The increment comes first, so after the first page the first call requests page 2.
            page.incrementAndGet()
            loadPage(params, false)
        }

        override fun reloadFirstPage(params: CouponRecordParams) {
            page.set(1)
            loadPage(params, true)
        }

    }
}
