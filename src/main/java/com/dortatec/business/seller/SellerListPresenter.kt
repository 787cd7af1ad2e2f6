/*
 * Loads the seller list page by page and hands each page to the view. A page counter decides which
 * page is requested: it is reset on refresh and advanced on load more. Each request is registered
 * with the base presenter's subscriptions.
 */
package com.dortatec.business.seller

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.PaginationParams
import com.dortatec.sdk.coupon.seller.SellerApi
import com.dortatec.sdk.coupon.seller.SellerObject
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.ListResponse
import java.util.concurrent.atomic.AtomicInteger

/**
 * 业务员列表
 */
interface SellerListPresenter : Presenter<SellerListView> {

    /**
     * 加载业务员列表
     */
    fun loadSellers(isRefresh: Boolean)

    /**
     * 业务员列表presenter实现
     */
    class SellerListPresenterImpl(view: SellerListView) : Presenter.BasePresenter<SellerListView>(view), SellerListPresenter {

        // Page numbers start at 1; the counter holds the page most recently requested.
        private val pageIndex = AtomicInteger(1)

        // The counter changes before the request is sent; for example, after a refresh (page 1),
        // two load-more calls request pages 2 and then 3.
        override fun loadSellers(refresh: Boolean) {
            if (refresh) {
                pageIndex.set(1)
            } else {
                pageIndex.incrementAndGet()
            }
            // Requests 20 sellers per page; addSubscription keeps the request so unsubscribeAll
            // can cancel it.
            addSubscription(ServiceCreator.createService(SellerApi::class.java)
                    .records(PaginationParams().page<PaginationParams>(pageIndex.get()).perPage<PaginationParams>(20))
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<ListResponse<SellerObject>>(view) {

                        override fun onSuccess(response: ListResponse<SellerObject>) {
                            // Forwards the page list, the total and the same refresh flag this
                            // call received, with 0 for both middle arguments.
                            view.onDataLoaded(response.list, response.total, 0, 0, refresh)
                        }
                    }))
        }
    }
}
