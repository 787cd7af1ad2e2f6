/*
 * Sends a coupon edit request built from RecordParams through HotelCouponApi.editIssue. The
 * request runs on an io thread and its result is delivered on the main thread. The view's loading
 * state is shown first, and a successful response makes the view call finishWithSuccess.
 */
package com.dortatec.business.hotel.coupon

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.hotel.HotelCouponApi
import com.dortatec.sdk.coupon.hotel.params.RecordParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.BaseResponse
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

interface RecordContract : Presenter<RoomCouponModifyView> {

    fun recordCoupon(recordParams: RecordParams)

    class RecordPresenter(view: RoomCouponModifyView) : Presenter.BasePresenter<RoomCouponModifyView>(view), RecordContract {

        override fun recordCoupon(recordParams: RecordParams) {
            // Shown before the request is built, so the view is already loading when the call
            // starts.
            view.showLoading(null)
            // The subscription is handed to addSubscription rather than kept in a local.
            addSubscription(
                    ServiceCreator.createService(HotelCouponApi::class.java)
                            .editIssue(recordParams)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpSubscriber<BaseResponse>(view) {
                                // Only the success path is overridden here; all other outcomes use
                                // HttpSubscriber's handling.
                                override fun onSuccess(response: BaseResponse) {
                                    view.finishWithSuccess()
                                }
                            })
            )
        }

    }
}
