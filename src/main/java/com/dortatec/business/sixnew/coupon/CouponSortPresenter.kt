/*
 * Fetches the coupon sort configuration for the view and saves edits back. Each call goes through
 * RetrofitClient, runs on the io scheduler and is observed on the Android main thread. loadConfig
 * sends empty params and hands the parsed HomeCouponSort to the view's bindData. saveSort sends
 * only the fields it is given and ignores the reply. Both methods register their subscription
 * through addDisposable as soon as it is made.
 */
package com.dortatec.business.sixnew.coupon

import android.text.TextUtils
import com.dortatec.business.base.ApiResponseObserver
import com.dortatec.business.base.DataResponseObserver
import com.dortatec.business.base.Presenter
import com.dortatec.business.sixnew.entity.HomeCouponSort
import com.dortatec.business.sixnew.service.ServiceHome
import com.dortatec.httplibrary.Params
import com.dortatec.httplibrary.RetrofitClient
import com.dortatec.httplibrary.response.ApiResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

interface CouponSortPresenter : Presenter<CouponSortView> {

    fun loadConfig()

    fun saveSort(sameSort: String?, typeSort: String?)

    class CouponSortPresenterImpl(mView: CouponSortView) : Presenter.BasePresenter<CouponSortView>(mView), CouponSortPresenter {
        override fun loadConfig() {
            val params = Params()
            RetrofitClient.getInstance(ServiceHome::class.java)
                    .getIndexConfig(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DataResponseObserver<HomeCouponSort>(view) {
                        override fun onData(data: HomeCouponSort) {
                            view.bindData(data)
                        }

                        override fun onSubscribed(d: Disposable) {
                            // Loading is shown only for the fetch; saveSort subscribes without it.
                            view.showLoading("")
                            addDisposable(d)
                        }
                    })
        }

        override fun saveSort(sameSort: String?, typeSort: String?) {
            val params = Params()
            // Null and empty strings are both skipped. A call with one side filled sends just that
            // key, and a call with neither still sends the request with no sort fields.
            if (!TextUtils.isEmpty(sameSort)) {
                params.put("index_same_coupon_sort", sameSort)
            }
            if (!TextUtils.isEmpty(typeSort)) {
                params.put("index_coupon_type_sort", typeSort)
            }
            RetrofitClient.getInstance(ServiceHome::class.java)
                    .editIndexConfig(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiResponseObserver<ApiResponse>(view) {
                        // Nothing is refreshed after saving; the view keeps the state it built
                        // locally.
                        override fun onSuccess() {
                            // no ops
                        }

                        override fun onSubscribed(d: Disposable) {
                            addDisposable(d)
                        }

                    })
        }
    }
}
