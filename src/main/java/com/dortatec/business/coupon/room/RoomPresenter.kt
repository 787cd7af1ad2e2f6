/*
 * Fetches a room's coupon records for HotelRoomView. requestRoomCoupons builds a room_num request,
 * shows loading and hands the response data to showRoomCoupons, which also dismisses the loading.
 */
package com.dortatec.business.coupon.room

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.JSONParams
import com.dortatec.sdk.coupon.hotel.RoomCouponApi
import com.dortatec.sdk.coupon.hotel.RoomVPLCouponObject
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2

/**
 * ┌────────────────────────────────────
 * ├ 房间发优惠
 * ├────────────────────────────────────
 */
interface RoomPresenter : Presenter<HotelRoomView> {

    /**
     * 获取房间优惠列表
     */
    fun requestRoomCoupons(roomNum: Int)

    class RoomPresenterImpl(view: HotelRoomView) : Presenter.BasePresenter<HotelRoomView>(view), RoomPresenter{

        override fun requestRoomCoupons(roomNum: Int) {
            // -1 means there is no room, so neither a request nor loading is started.
            if(roomNum == -1){
                return
            }
            val couponImpl = ServiceCreator.create(RoomCouponApi::class.java)
            val params = JSONParams().apply {
                put("room_num", roomNum)
            }
            view.showLoading(null)
            // Registered with addSubscription so that the fragment's unsubscribeAll in onDestroy
            // can cancel it.
            addSubscription(
                couponImpl
                    .fetchRoomsCoupon(params)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<RoomVPLCouponObject>>(view) {
                        override fun onSuccess(response: DataResponse2<RoomVPLCouponObject>) {
                            // The data may be null, and showRoomCoupons handles that case.
                            view.showRoomCoupons(response.data)
                        }
                    })
            )
        }

    }
}
