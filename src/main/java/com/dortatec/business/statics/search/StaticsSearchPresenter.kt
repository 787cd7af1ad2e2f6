/*
 * Fetches the employees whose names match a keyword and hands them to the search view. search puts
 * the keyword under "person_name" in a JSON parameter object and cancels any earlier request that
 * is still subscribed. It then calls the employee API through the shared schedulers. On success,
 * the returned list is passed to showResults as a mutable copy.
 */
package com.dortatec.business.statics.search

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.JSONParams
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.statistics.SendMan
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.ListResponse
import rx.Subscription

interface StaticsSearchPresenter: Presenter<SearchView> {

    /**
     * 获取关联人员列表
     * @param sendManKey 关键字
     */
    fun search(sendManKey: String)

    class StaticsSearchPresenterImpl(view: SearchView) : Presenter.BasePresenter<SearchView>(view), StaticsSearchPresenter {

        // This holds only the most recent request, so cancelling it affects nothing older.
        private var subscription: Subscription? = null

        override fun search(sendManKey: String) {
            JSONParams().also {
                it.put("person_name", sendManKey)
            }.apply {
                // Cancelling the previous request first stops a slower, older response from
                // replacing the results of a newer keyword.
                subscription?.run { if (!isUnsubscribed) unsubscribe() }
                subscription = ServiceCreator.createService(CouponApi::class.java)
                        .getDataPermissionEmployee(this)
                        .compose(applySchedulers())
                        .subscribe(object : HttpSubscriber<ListResponse<SendMan>>(view) {
                            override fun onSuccess(response: ListResponse<SendMan>) {
                                // toMutableList gives the view its own list rather than the
                                // response's list.
                                view.showResults(response.list.toMutableList())
                            }

                        })
            }
        }

    }
}
