/*
 * Queries plate data for the in-car coupon view through PlateApi: loadPlateList looks up vehicles
 * matching a plate key, and checkPlateCoupon fetches the charge for a single plate. Each request
 * is built from PlateParams, has its result observed on the main thread and is registered through
 * addSubscription. Results go to the InCarCouponView. An empty list goes to showEmpty and a
 * non-empty one to showPlateList, and a charge goes to showPlateWithCount, where -1 stands for the
 * no-record response code.
 */
package com.dortatec.business.coupon.generic

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.plate.PlateApi
import com.dortatec.sdk.coupon.plate.PlateCharge
import com.dortatec.sdk.coupon.plate.PlateObject
import com.dortatec.sdk.coupon.plate.PlateParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2
import com.dortatec.sdk.http.ext.ListResponse
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 车牌匹配
 *
 */
interface PlateCouponPresenter<V : InCarCouponView> : Presenter<V> {

    fun loadPlateList(key: String)

    fun checkPlateCoupon(plate: String)

    open class PlateCouponPresenterImpl<V : InCarCouponView>(mView: V) : Presenter.BasePresenter<V>(mView), PlateCouponPresenter<V> {

        override fun loadPlateList(key: String) {
            val plateApi = ServiceCreator.createService(PlateApi::class.java)
            val params = PlateParams()
                    .vpl(key)
                    .apply {
                        // Puts a "num" entry of 1 through the params' indexed set, alongside the
                        // vpl key.
                        this["num"] = 1
                    }

            // The schedulers are set inline here (IO for the subscription, main thread for the
            // results), while checkPlateCoupon uses applySchedulers.
            addSubscription(plateApi.parkInside(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<ListResponse<PlateObject>>(view) {

                        override fun onSuccess(data: ListResponse<PlateObject>) {
                            // The empty check happens here as well as in
                            // InCarCouponViewImpl.showPlateList, so an empty list reaches
                            // showEmpty either way.
                            if (data.list.isEmpty()) {
                                view.showEmpty()
                            } else {
                                view.showPlateList(data.list)
                            }
                        }

                        // On both failure paths the default handling runs first and hideLoading
                        // runs after it, and InCarCouponViewImpl implements hideLoading as
                        // showSearchFailure.
                        override fun handleFailure(data: ListResponse<PlateObject>) {
                            super.handleFailure(data)
                            view.hideLoading()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.hideLoading()
                        }
                    })
            )
        }

        /**
         * 查询停车费用
         *
         * @param plate 车牌
         */
        override fun checkPlateCoupon(plate: String) {
            addSubscription(ServiceCreator.createService(PlateApi::class.java)
                    .chargeGet(PlateParams()
                            .vpl(plate))
                    .compose(applySchedulers<DataResponse2<PlateCharge>>())
                    .subscribe(object : HttpSubscriber<DataResponse2<PlateCharge>>(view) {

                        public override fun onSuccess(data: DataResponse2<PlateCharge>) {
                            // The plate passed in is echoed back together with data.data.amount.
                            view.showPlateWithCount(plate, data.data.amount)
                        }

                        public override fun handleFailure(data: DataResponse2<PlateCharge>) {
                            // Code 14001 becomes a count of -1 shown for the plate, and every
                            // other failure code falls through to the default handling.
                            when (data.code) {
                                14001 -> // 未查询到记录的话
                                    view.showPlateWithCount(plate, -1)
                                else -> super.handleFailure(data)
                            }
                        }
                    }))
        }

        companion object
    }
}
