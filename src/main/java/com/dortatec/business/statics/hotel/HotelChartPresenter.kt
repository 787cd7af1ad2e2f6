/*
 * Loads hotel coupon issue statistics for the chart in HotelStatsView. loadChart builds
 * ChartParams from the chosen period, the search text and optional filters, then requests
 * getHotelIssueStat with the base presenter's schedulers. It passes the chart to showData on
 * success and on a failed response, and passes null on an error, so the view gets a showData call
 * in each of these outcomes.
 */
package com.dortatec.business.statics.hotel

import com.dortatec.business.base.Presenter
import com.dortatec.business.statics.support.ChartPeriod
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.statistics.ChartParams
import com.dortatec.sdk.coupon.coupon.statistics.HotelStatics
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2

interface HotelChartPresenter : Presenter<HotelStatsView> {

    fun loadChart(selectPeriod: ChartPeriod, hotelType: HotelCouponType, searchKey: String, sendManId: Long)

    class HotelChartPresenterImpl(view: HotelStatsView) : Presenter.BasePresenter<HotelStatsView>(view),
            HotelChartPresenter {

        override fun loadChart(selectPeriod: ChartPeriod, hotelType: HotelCouponType, searchKey: String, sendManId: Long) {
            val params = ChartParams().cycle(selectPeriod.type).sendMan(searchKey)
            // ALL adds no hotel type parameter to the request.
            if (hotelType != HotelCouponType.ALL) {
                params.hotelType(hotelType.type)
            }
            // An id of 0 or below is left out of the request.
            if (sendManId > 0) {
                params.sendManId(sendManId)
            }
            addSubscription(ServiceCreator.createService(CouponApi::class.java)
                    .getHotelIssueStat(params)
                    .compose(applySchedulers<DataResponse2<HotelStatics>>())
                    .subscribe(object : HttpSubscriber<DataResponse2<HotelStatics>>(view) {

                        override fun onSuccess(resp: DataResponse2<HotelStatics>) {
                            view.showData(resp.data.chart)
                        }

                        override fun handleFailure(response: DataResponse2<HotelStatics>?) {
                            super.handleFailure(response)
                            // After the base failure handling, any chart the failed response still
                            // carries is shown; a null response or null data yields null.
                            view.showData(response?.data?.chart)
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            view.showData(null)
                        }
                    }))
        }
    }
}
