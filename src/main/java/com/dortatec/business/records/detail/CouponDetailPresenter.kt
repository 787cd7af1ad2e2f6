/*
 * Loads one coupon record's detail through CouponApi and passes it to a CouponDetailView2. The
 * loading indicator is shown before the request, and the subscription is registered with
 * addSubscription. On success the loading indicator is dismissed first, then response.data is
 * displayed.
 */
package com.dortatec.business.records.detail

import com.dortatec.business.base.Presenter.BasePresenter
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.params.CouponDetailParams
import com.dortatec.sdk.coupon.coupon.statistics.CouponDetailObject
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2

interface CouponDetailPresenter : Presenter<CouponDetailView2> {

    fun loadDetail(id: Long)

    class CouponDetailPresenterImpl(view: CouponDetailView2) : BasePresenter<CouponDetailView2>(view), CouponDetailPresenter {
        override fun loadDetail(sqlutId: Long) {
            // -1L means no record, so the method returns before any loading indicator or request.
            if (sqlutId == -1L) return
            val api = ServiceCreator.createService(CouponApi::class.java)
            view.showLoading(null)
            addSubscription(api.getCouponRecordDetail(CouponDetailParams().id(sqlutId))
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<CouponDetailObject>>(view) {
                        override fun onSuccess(response: DataResponse2<CouponDetailObject>) {
                            view.dismissLoading()
                            view.showCouponDetail(response.data)
                        }
                    }))
        }
    }
}
