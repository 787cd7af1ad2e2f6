/*
 * Loads the sellable coupon list for the list view. load shows loading first, fetches on an IO
 * thread and delivers on the main thread. The rows and the refresh flag go to the view, which
 * replaces or appends them. A page counter is reset on refresh, raised for load-more and rolled
 * back when a load-more fails. Each subscription is registered so unsubscribeAll can cancel it.
 */
package com.dortatec.business.accounts.commodity.list

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.order.OnSaleCouponObject
import com.dortatec.sdk.coupon.order.OrderApi
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.ListResponse
import java.util.concurrent.atomic.AtomicInteger
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

interface CommodityListPresenter : Presenter<CommodityListView> {
    fun load(refresh: Boolean)

    class CommodityListPresenterImpl(mView: CommodityListView) : Presenter.BasePresenter<CommodityListView>(mView), CommodityListPresenter {
        // Page counter: 1 after a refresh, +1 per load-more, -1 when a load-more fails.
        private val refreshCount = AtomicInteger(1)

        override fun load(refresh: Boolean) {
            // Example: two load-more calls after a refresh raise it to 3; if the second fails it
            // returns to 2.
            if (refresh) {
                refreshCount.set(1)
            } else {
                refreshCount.incrementAndGet()
            }

            val service = ServiceCreator.createService(OrderApi::class.java)
            // Starts the refresh spinner; the view ignores the message text.
            view.showLoading("")
            addSubscription(service.couldSellList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<ListResponse<OnSaleCouponObject>>(view) {
                        // Only load-more calls roll back, because a refresh has already set the
                        // count to 1.
                        private fun decrementRefreshCount() {
                            if (!refresh) {
                                refreshCount.decrementAndGet()
                            }
                        }

                        override fun onSuccess(response: ListResponse<OnSaleCouponObject>) {
                            view.dismissLoading()
                            val rows = response.list
                            // refresh tells the view whether to replace the rows or append them.
                            view.showCoupons(rows, response.pageCount, refresh)
                        }

                        override fun handleFailure(response: ListResponse<OnSaleCouponObject>) {
                            // The base failure handling runs first, then the counter rollback.
                            super.handleFailure(response)
                            decrementRefreshCount()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            decrementRefreshCount()
                        }
                    }))
        }
    }
}
