/*
 * Loads a hotel coupon record's detail from CouponApi and hands it to CouponDetailView.showDetail.
 * The view shows loading before the request, and addSubscription registers the call with the base
 * presenter. On success the loading indicator is dismissed, then response.data goes to the view.
 */
package com.dortatec.business.records.detail

import com.dortatec.business.base.Presenter.BasePresenter
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.params.CouponDetailParams
import com.dortatec.sdk.coupon.coupon.statistics.HotelRecordDetailObject
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2

interface CouponStatisticsPresenter : Presenter<CouponDetailView> {

    fun loadStatistics(sqlutId: Long)

    class CouponStatisticsPresenterImpl(view: CouponDetailView) : BasePresenter<CouponDetailView>(view), CouponStatisticsPresenter {
        override fun loadStatistics(id: Long) {
            // An id of -1L stands for no record, and the method returns before any loading
            // indicator or network call.
            if (id == -1L) return
            val api = ServiceCreator.createService(CouponApi::class.java)
            view.showLoading(null)
            addSubscription(api.getHotelCouponDetail(CouponDetailParams().id(id))
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<HotelRecordDetailObject>>(view) {
                        override fun onSuccess(response: DataResponse2<HotelRecordDetailObject>) {
                            view.dismissLoading()
                            view.showDetail(response.data)
                        }
                    }))
        }
    }
}
