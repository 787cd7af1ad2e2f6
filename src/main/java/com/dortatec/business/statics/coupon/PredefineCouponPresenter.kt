package com.dortatec.business.statics.coupon

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.statistics.StatisticsObject
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.BaseResponse
import com.dortatec.sdk.http.ext.DataResponse2

interface PredefineCouponPresenter : Presenter<PredefineCouponView> {

    fun loadStatistics()

    class PredefineCouponPresenterImpl(view: PredefineCouponView) : Presenter.BasePresenter<PredefineCouponView>(view), PredefineCouponPresenter {

        // Fetches the same couponStat data as the custom screen. Loading, and with it the
        // pull-to-refresh spinner, is dismissed in onSuccess and by HttpSubscriber when the request
        // ends, failed or not.
        override fun loadStatistics() {
            addSubscription(ServiceCreator.createService(CouponApi::class.java)
                    .couponStat
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {
                        override fun onSuccess(response: BaseResponse) {
                            // Assumes couponStat yields a DataResponse2. The generic argument is
                            // unchecked, so a mismatch fails only when data is used.
                            val statisticsObject = response as DataResponse2<StatisticsObject>
                            // The spinner is hidden before rendering, so it stops even if drawing
                            // throws.
                            view.dismissLoading()
                            view.showStatistics(statisticsObject.data)
                        }
                    })
            )
        }
    }
}
