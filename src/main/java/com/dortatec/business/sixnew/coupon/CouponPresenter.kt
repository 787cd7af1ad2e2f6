/*
 * Fetches coupon status and plate data over HTTP and pushes each result into the CouponPageView
 * passed to the constructor. loadCouponStatus uses an RxJava 2 chain with a DataResponseObserver
 * and hands its Disposable to addDisposable. The two plate queries use RxJava 1 chains with
 * HttpSubscriber and hand their Subscription to addSubscription. Every chain delivers results on
 * the Android main thread, where the view methods are called.
 */
package com.dortatec.business.sixnew.coupon

import com.dortatec.business.base.DataResponseObserver
import com.dortatec.business.base.Presenter
import com.dortatec.business.sixnew.entity.CouponSelfStatus
import com.dortatec.business.sixnew.service.ServiceHome
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.httplibrary.Params
import com.dortatec.httplibrary.RetrofitClient
import com.dortatec.sdk.coupon.plate.PlateApi
import com.dortatec.sdk.coupon.plate.PlateCharge
import com.dortatec.sdk.coupon.plate.PlateObject
import com.dortatec.sdk.coupon.plate.PlateParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2
import com.dortatec.sdk.http.ext.ListResponse
import io.reactivex.disposables.Disposable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

interface CouponPresenter : Presenter<CouponPageView> {
    /**
     * Load current self status.
     */
    fun loadCouponStatus()

    fun queryPlate(plate: String)

    fun queryPlates(plate: String, type: Int)

    class CouponPresenterImpl(view: CouponPageView) : Presenter.BasePresenter<CouponPageView>(view), CouponPresenter {

        override fun loadCouponStatus() {
            // The request runs on the io scheduler and the observer is switched to the main
            // thread, because onData updates the view directly.
            RetrofitClient.getInstance(ServiceHome::class.java).customCouponItem(Params())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(object : DataResponseObserver<CouponSelfStatus>(view) {
                        override fun onData(response: CouponSelfStatus) {
                            view.showSelfStatus(response)
                        }

                        // Runs when the request is subscribed, before any response. It shows the
                        // loading state and registers the disposable with the base presenter.
                        override fun onSubscribed(disposable: Disposable) {
                            view.showLoading("")
                            addDisposable(disposable)
                        }
                    })
        }

        // Looks up the charge for one plate and passes the plate, together with
        // response.data.amount, to the view.
        override fun queryPlate(plate: String) {
            addSubscription(ServiceCreator
                    .createService(PlateApi::class.java)
                    .chargeGet(PlateParams().vpl(plate))
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<PlateCharge>>(view) {
                        override fun onSuccess(response: DataResponse2<PlateCharge>) {
                            // 获取到车牌的信息
                            view.setPlateNumber(plate, response.data.amount)
                        }

                        override fun handleFailure(response: DataResponse2<PlateCharge>) {
                            // Code 14001 is not treated as an error: the view gets the plate with
                            // amount -1. Every other failure code goes to the default
                            // HttpSubscriber handling.
                            if (response.code == 14001) {
                                view.setPlateNumber(plate, -1)
                            } else {
                                super.handleFailure(response)
                            }
                        }
                    }))
        }

        // Asks for plates matching the given plate text. An empty list resets the car input, and a
        // non-empty list is shown as guesses. Both failure paths (an error response in
        // handleFailure and a thrown error in onError) run the default handling first and then
        // reset the car view.
        override fun queryPlates(plate: String, type: Int) {
            addSubscription(ServiceCreator.createService(PlateApi::class.java)
                    .parkInside(PlateParams().vpl(plate).also {
                        it["num"] = type
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<ListResponse<PlateObject>>(view) {
                        override fun handleFailure(listResponse: ListResponse<PlateObject>) {
                            super.handleFailure(listResponse)
                            view.resetCarView()
                        }


                        override fun onError(error: Throwable) {
                            super.onError(error)
                            view.resetCarView()
                        }

                        override fun onSuccess(plateObjectListResponse: ListResponse<PlateObject>) {
                            if (plateObjectListResponse.list.isEmpty()) {
                                // 没有获取到车牌号
                                view.resetCarInput()
                            } else {
                                // The first argument is type > 1, so type 1 gives false and type 2
                                // gives true.
                                view.showGuessPlates(type > 1, plateObjectListResponse.list)
                            }
                        }
                    }))
        }
    }
}
