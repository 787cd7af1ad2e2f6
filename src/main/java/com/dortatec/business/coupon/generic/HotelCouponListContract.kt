/*
 * Loads the default hotel coupon list for a HotelCouponListView and sends the result back to it.
 * loadHotelCoupons shows the loading state, builds the HotelCouponApi service, fetches on an IO
 * thread and delivers on the Android main thread, registering the subscription through
 * addSubscription. On success the records go to showCoupons; on failure or error the view falls
 * back to getMeetingCreateView.
 */
package com.dortatec.business.coupon.generic

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.hotel.HotelCouponApi
import com.dortatec.sdk.coupon.hotel.HotelCouponObject
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Presenter 接口
 *
 */
interface HotelCouponListContract : Presenter<HotelCouponListView> {
    /** 加载酒店优惠券列表 */
    fun loadHotelCoupons()
    class HotelCouponListPresenter(mView: HotelCouponListView) : Presenter.BasePresenter<HotelCouponListView>(mView), HotelCouponListContract {
        override fun loadHotelCoupons() {
            // Shown before the request starts; on the success path, showCoupons dismisses it.
            view.showLoading(null)
            addSubscription(ServiceCreator.createService(HotelCouponApi::class.java)
                    .fetchDefaultHotelCoupon()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<DataResponse2<HotelCouponObject>>(view) {
                        override fun onSuccess(response: DataResponse2<HotelCouponObject>) {
                            view.showCoupons(response.data.records)
                        }

                        // Both failure paths run the base HttpSubscriber handling first, then swap
                        // the list's empty view for the network-error view.
                        override fun handleFailure(response: DataResponse2<HotelCouponObject>) {
                            super.handleFailure(response)
                            view.getMeetingCreateView()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.getMeetingCreateView()
                        }
                    }))
        }
    }
}
