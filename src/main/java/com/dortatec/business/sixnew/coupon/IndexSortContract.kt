/*
 * Sends an edit of the two index sort settings to the server and turns the outcome into
 * onSortSuccess or onSortFailure calls on the concrete presenter. changeSort builds the request,
 * runs it on the IO scheduler and delivers the result on the Android main thread, so both
 * callbacks run on the UI thread.
 */
package com.dortatec.business.sixnew.coupon

import android.text.TextUtils
import com.dortatec.business.base.ApiResponseObserver
import com.dortatec.business.base.LoadingView
import com.dortatec.business.base.Presenter
import com.dortatec.business.sixnew.service.ServiceHome
import com.dortatec.httplibrary.Params
import com.dortatec.httplibrary.RetrofitClient
import com.dortatec.httplibrary.response.ApiResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

interface IndexSortContract : Presenter<LoadingView> {
    fun changeSort(indexSameCouponSort: String? = null, indexCouponTypeSort: String? = null)
    fun onSortSuccess()
    fun onSortFailure()

    abstract class IndexSortPresenter(mView: LoadingView) : Presenter.BasePresenter<LoadingView>(mView), IndexSortContract {
        // Null or empty arguments are left out of the request, so calling with both defaults sends
        // an empty parameter set.
        override fun changeSort(indexSameCouponSort: String?, indexCouponTypeSort: String?) {
            val params = Params()
            if (!TextUtils.isEmpty(indexSameCouponSort)) {
                params.put("index_same_coupon_sort", indexSameCouponSort)
            }
            if (!TextUtils.isEmpty(indexCouponTypeSort)) {
                params.put("index_coupon_type_sort", indexCouponTypeSort)
            }
            RetrofitClient.getInstance(ServiceHome::class.java)
                    .editIndexConfig(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiResponseObserver<ApiResponse>(view) {
                        override fun onSuccess() {
                            onSortSuccess()
                        }

                        override fun showError(code: Int, message: String) {
                            // The base handling runs first, then the failure callback; onError
                            // below does the same for transport errors, so both server and
                            // transport failures end in onSortFailure.
                            super.showError(code, message)
                            onSortFailure()
                        }

                        override fun onSubscribed(d: Disposable) {
                            // Registers the subscription with the presenter so it can be disposed
                            // together with it.
                            addDisposable(d)
                        }

                        override fun onError(t: Throwable) {
                            super.onError(t)
                            onSortFailure()
                        }
                    })
        }


    }
}
