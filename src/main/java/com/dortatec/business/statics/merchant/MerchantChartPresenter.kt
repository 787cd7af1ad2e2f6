/*
 * Turns the selected period, coupon type, sender name and sender id into chart parameters, then
 * requests issue statistics through CouponApi. The success, failure and error callbacks each end
 * by passing a chart or null to the view's showData, so the view is updated on every outcome.
 */
package com.dortatec.business.statics.merchant

import com.dortatec.business.base.Presenter
import com.dortatec.business.statics.support.ChartPeriod
import com.dortatec.business.supports.BasicCouponType
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.statistics.ChartParams
import com.dortatec.sdk.coupon.coupon.statistics.StaticsObject
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2

interface MerchantChartPresenter : Presenter<MerchantStatistics> {

  fun loadChart(selectPeriod: ChartPeriod, selectCouponType: BasicCouponType, searchKey: String, sendManId: Long)

  class ChartPresenterImpl(view: MerchantStatistics) : Presenter.BasePresenter<MerchantStatistics>(view), MerchantChartPresenter {
    override fun loadChart(selectPeriod: ChartPeriod, selectCouponType: BasicCouponType, searchKey: String, sendManId: Long) {
      // The period cycle is always sent. The other three filters are added only when set.
      val params = ChartParams().cycle(selectPeriod.type).also {
        // ALL adds no type filter, so every coupon type is counted.
        if (selectCouponType != BasicCouponType.ALL) it.type(selectCouponType.type)
        if (searchKey.isNotEmpty()) it.sendMan(searchKey)
        // A sendManId of zero or below means no sender filter.
        if (sendManId > 0) it.sendManId(sendManId)
      }
      addSubscription(ServiceCreator.createService(CouponApi::class.java)
        .getIssueStat(params)
        .compose(applySchedulers())
        .subscribe(object : HttpSubscriber<DataResponse2<StaticsObject>>(view) {
          override fun onSuccess(resp: DataResponse2<StaticsObject>) {
            view.showData(resp.data.chart)
          }

          override fun handleFailure(t: DataResponse2<StaticsObject>?) {
            super.handleFailure(t)
            // A failure response may still carry a chart. It is read null-safely, so a missing
            // body yields null.
            val backData = t?.data?.chart
            view.showData(backData)
          }

          override fun onError(e: Throwable) {
            super.onError(e)
            // Null lets the view show its empty state after a transport error.
            view.showData(null)
          }
        }))
    }
  }
}
