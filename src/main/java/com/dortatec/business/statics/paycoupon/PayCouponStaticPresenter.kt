/*
 * Fetches QR-pay coupon issue statistics for one period and an optional coupon type, and pushes
 * the chart back to the view. loadChart builds JSON parameters and subscribes to the CouponApi
 * call through applySchedulers. It registers the subscription with addSubscription so the owner
 * can cancel it later. On success the chart data and the caller's index go to showStatistics, and
 * any failure reaches showError.
 */
package com.dortatec.business.statics.paycoupon

import com.dortatec.business.base.Presenter.BasePresenter
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.BasicCouponType
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.JSONParams
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.statistics.Chart
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2

interface PayCouponStaticPresenter : Presenter<PayCouponStatisticsView> {

    /**
     * index is never sent to the server; it is only passed back to the view along with the result.
     */
    fun loadChart(chartPeriod: PayCouponChartPeriod, couponType: BasicCouponType, index: Int)

    class PayCouponStaticPresenterImpl(mView: PayCouponStatisticsView) : BasePresenter<PayCouponStatisticsView>(mView), PayCouponStaticPresenter {

        override fun loadChart(chartPeriod: PayCouponChartPeriod, couponType: BasicCouponType, index: Int) {
            val params = JSONParams().apply {
                this["time_type"] = chartPeriod.type
                // ALL adds no type key, so only time_type is sent; any other coupon type also adds
                // its type value.
                if (couponType != BasicCouponType.ALL) {
                    this["type"] = couponType.type
                }
            }
            addSubscription(
                    ServiceCreator.createService(CouponApi::class.java)
                            .getQrpayCouponIssueStat(params)
                            .compose(applySchedulers())
                            .subscribe(object : HttpSubscriber<DataResponse2<Chart>>(view) {
                                override fun onSuccess(response: DataResponse2<Chart>?) {
                                    // response can be null here, and a null data value is passed
                                    // on to the view as it is.
                                    view.showStatistics(response?.data, index)
                                }

                                override fun handleFailure(response: DataResponse2<Chart>?) {
                                    super.handleFailure(response)
                                    // The base failure handling runs first, then the response's
                                    // error text, possibly null, is shown.
                                    view.showError(response?.error)
                                }

                                override fun onError(e: Throwable?) {
                                    super.onError(e)
                                    // Transport or parsing errors show the exception message,
                                    // which may be null.
                                    view.showError(e?.message)
                                }
                            })
            )
        }
    }
}
