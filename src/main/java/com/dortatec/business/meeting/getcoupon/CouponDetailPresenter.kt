/*
 * Fetches the detail of one coupon record for a CouponDetailView. fetchCouponDetail shows loading
 * and calls CouponApi.queryCouponRecordDetail through a ServiceCreator service. On success it
 * dismisses loading and passes response.data to showCouponDetail, and addSubscription keeps the
 * request with the presenter.
 */
package com.dortatec.business.meeting.getcoupon

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.params.CouponDetailParams
import com.dortatec.sdk.coupon.coupon.statistics.CouponDetailObject
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2

interface CouponDetailPresenter : Presenter<CouponDetailView> {
    fun fetchCouponDetail(id: Long)

    class CouponDetailPresenterImpl(mView: CouponDetailView)
        : Presenter.BasePresenter<CouponDetailView>(mView), CouponDetailPresenter {
        override fun fetchCouponDetail(id: Long) {
            // An id of -1 returns before showLoading, so no request goes out; any other value, 0
            // included, is sent.
            if (id == -1L) return

            val api = ServiceCreator.createService(CouponApi::class.java)
            view.showLoading(null)
            addSubscription(api.queryCouponRecordDetail(CouponDetailParams().id(id))
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<CouponDetailObject>>(view) {
                        // Only success is handled here; failures go through HttpSubscriber, which
                        // is given the view.
                        override fun onSuccess(response: DataResponse2<CouponDetailObject>) {
                            view.dismissLoading()
                            view.showCouponDetail(response.data)
                        }
                    })
            )
        }
    }
}
