/*
 * Fetches the auto-issue statistics from the coupon service and passes the parsed report to the
 * view. The request is built with a freshly constructed JSONParams. It runs on the IO scheduler,
 * its result is delivered on the Android main thread, and the subscription is registered through
 * addSubscription from BasePresenter.
 */
package com.dortatec.business.coupon.qrcode

import com.dortatec.business.base.Presenter.BasePresenter
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.JSONParams
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.quick.CreateReportObject
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 优惠券通知
 */
interface CouponReportPresenter : Presenter<CouponReportView> {
    /**
     * 获取用于通知使用信息
     */
    fun loadCouponReport()

    class CouponReportPresenterImpl(view: CouponReportView) : BasePresenter<CouponReportView>(view),
        CouponReportPresenter {

        override fun loadCouponReport() {
            addSubscription(
                    ServiceCreator.createService(CouponApi::class.java).getAutoIssueStat(JSONParams())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpSubscriber<DataResponse2<CreateReportObject>>(view) {
                                // Only the success path is overridden; every other outcome is left
                                // to HttpSubscriber, which is also given the view.
                                override fun onSuccess(response: DataResponse2<CreateReportObject>?) {
                                    // The !! asserts a non-null response so that its data can go
                                    // straight to showReport, which takes a non-null
                                    // CreateReportObject.
                                    view.showReport(response!!.data)
                                }
                            })
            )
        }
    }
}
