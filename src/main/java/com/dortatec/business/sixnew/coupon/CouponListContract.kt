/*
 * Loads the coupon list twenty records per page and tells the CouponListView whether each result
 * or error belongs to a refresh or to loading more. Only one request runs at a time, because the
 * loading flag makes both entry points return early while a request is in flight. The page counter
 * advances only after data arrives.
 */
package com.dortatec.business.sixnew.coupon

import com.dortatec.business.base.DataResponseObserver
import com.dortatec.business.base.Presenter
import com.dortatec.business.sixnew.entity.CouponItem
import com.dortatec.business.sixnew.service.ServiceHome
import com.dortatec.httplibrary.Params
import com.dortatec.httplibrary.RetrofitClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Presenter of the coupon list.
 */
interface CouponListContract : Presenter<CouponListView> {

    /**
     * Loads the next page of coupons.
     */
    fun loadNextPage()

    fun refreshPage()

    class CouponListPresenter(view: CouponListView) : Presenter.BasePresenter<CouponListView>(view), CouponListContract {

        // This is the next page to request. A refresh resets it to 1, and each successful load
        // moves it on by one, so after a refresh loads page 1, loadNextPage asks for page 2.
        // Errors leave it unchanged, so a retry asks for the same page again.
        private val pageCounter = AtomicInteger(1)

        // refreshPage and loadNextPage check this flag. It is cleared on data, on showError and on onError.
        private var loading = false

        private fun requestPage(isRefresh : Boolean) {
            loading = true
            val params = Params()
            params.put("page", pageCounter.get())
            params.put("per_page", 20)

            // The request runs on the io scheduler and its callbacks arrive on the main thread,
            // where the view is updated.
            val request = RetrofitClient.getInstance(ServiceHome::class.java).couponItem(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            request.subscribe(object : DataResponseObserver<CouponItem>(view) {

                override fun showError(code: Int, message: String) {
                    super.showError(code, message)
                    loading = false
                    view.onLoadError(message, isRefresh)
                }

                override fun onData(data: CouponItem) {
                    loading = false
                    pageCounter.incrementAndGet()
                    // A null records list is passed on as an empty list with a count of 0.
                    view.onDataLoaded(data.records ?: ArrayList(),data.records?.size ?: 0,0,0 ,isRefresh)

                }

                override fun onSubscribed(d: Disposable) {
                    view.showLoading("")
                    // The request is registered through addDisposable, so it belongs to the
                    // presenter that the fragment clears with unsubscribeAll in onDestroy.
                    addDisposable(d)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    loading = false
                    view.onLoadError(t.message.toString(), isRefresh)
                }

            })
        }

        override fun loadNextPage() {
            if (loading) return
            requestPage(false)
        }

        override fun refreshPage() {

            if (loading) return

            pageCounter.set(1)
            requestPage(true)
        }
    }

}
