/*
 * Fetches the coupon statistics for the custom screen. loadStatistics builds the CouponApi service
 * and takes its couponStat stream, applies the presenter's schedulers and subscribes with an
 * HttpSubscriber bound to the view. On success it hands the selfStatistics part of the response,
 * with the caller's balance, to view.showStatistics. On completion it dismisses loading. The
 * subscription is registered so that unsubscribeAll can release it.
 */
package com.dortatec.business.statics.coupon

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.balance.BalanceObject
import com.dortatec.sdk.coupon.coupon.statistics.StatisticsObject
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.BaseResponse
import com.dortatec.sdk.http.ext.DataResponse2

interface CustomCouponPresenter : Presenter<CustomCouponView> {

    class CustomCouponPresenterImpl(view: CustomCouponView) : Presenter.BasePresenter<CustomCouponView>(view), CustomCouponPresenter {

        fun loadStatistics(balance: BalanceObject?) {
            val subscribe = ServiceCreator.createService(CouponApi::class.java)
                    .couponStat
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {
                        override fun onSuccess(response: BaseResponse) {
                            // The cast to DataResponse2 is checked at runtime, but its type
                            // argument is not, so a payload of another type shows up only when
                            // data is read.
                            val resp = response as DataResponse2<StatisticsObject>
                            view.showStatistics(balance, resp.data.selfStatistics)
                        }

                        // super runs first, then dismissLoading, which in the custom fragment's
                        // view stops the swipe spinner.
                        override fun onCompleted() {
                            super.onCompleted()
                            view.dismissLoading()
                        }
                    })
            // Registering the subscription ties it to the presenter's unsubscribeAll.
            addSubscription(subscribe)
        }
    }
}
