/*
 * Loads paged order lists for the orders view. refreshOrders keeps a page counter: a refresh
 * resets it to 1 and a load-more advances it. The request asks the order API for 20 orders on that
 * page, filtered by pay status when one is given. The call runs on an IO thread and reports back
 * on the main thread. On success the list goes to the view; on failure a load-more rolls the page
 * back and the loading indicators stop.
 */
package com.dortatec.business.accounts.order.orders

import com.dortatec.business.base.Presenter.BasePresenter
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.order.OrderApi
import com.dortatec.sdk.coupon.order.OrderListParams
import com.dortatec.sdk.coupon.order.OrderObject
import com.dortatec.sdk.coupon.order.OrderStatus
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.ListResponse

import java.util.concurrent.atomic.AtomicInteger

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

interface OrdersPresenter : Presenter<OrdersView> {

    fun refreshOrders(status: OrderStatus?, refresh: Boolean)

    class OrdersPresenterImpl(view: OrdersView) : BasePresenter<OrdersView>(view), OrdersPresenter {

        // Pages start at 1. For example, a refresh sets 1 and two scrolls to the end request pages
        // 2 and 3. A failure on page 3 returns the counter to 2, so the next scroll asks for page
        // 3 again.
        private val page = AtomicInteger(1)

        override fun refreshOrders(status: OrderStatus?, refresh: Boolean) {
            if (refresh) {
                page.set(1)
            } else {
                page.incrementAndGet()
            }
            val api = ServiceCreator.createService(OrderApi::class.java)
            val params: OrderListParams = OrderListParams()
                    .page<OrderListParams>(page.get())
                    .perPage(20)
            // A null status sends the request without a pay-status filter.
            if (status != null) {
                params.payStatus(status.value())
            }
            view.showLoading("正在加载,请稍候...")
            // Registered with the base presenter, whose unsubscribeAll the fragment calls in
            // onDestroy.
            addSubscription(
                    api.orderRecords(params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpSubscriber<ListResponse<OrderObject>>(view) {

                                override fun onSuccess(response: ListResponse<OrderObject>) {
                                    // The refresh flag tells the view whether to replace the list
                                    // or append to it.
                                    view.showOrders(response.list!!, refresh)
                                }

                                override fun handleFailure(response: ListResponse<OrderObject>) {
                                    super.handleFailure(response)
                                    hideLoading()
                                }

                                override fun onError(e: Throwable) {
                                    super.onError(e)
                                    hideLoading()
                                }

                                // Only a failed load-more rolls the page back, so the next scroll
                                // asks for the same page again. Either failure stops the spinners.
                                private fun hideLoading() {
                                    if (!refresh) {
                                        page.decrementAndGet()
                                    }
                                    view.finishRefresh(refresh)
                                    view.dismissLoading()
                                    view.setRefreshing(false)
                                }
                            }))
        }
    }
}
