/*
 * Builds hotel coupon issue requests from a chosen coupon item, sends them through RoomCouponApi
 * and passes the returned link to the view. Both public methods fill a HotelCouponIssueParams and
 * then hand it to the shared private sender: one is keyed by room number, the other by plate
 * number plus three memos and an optional car entry time. The sender shows loading, applies the
 * schedulers from applySchedulers and registers the subscription with addSubscription. Only the
 * success path is overridden here, so every other outcome is left to HttpSubscriber.
 */
package com.dortatec.business.coupon.generic

import android.util.SparseArray
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.hotel.HotelCouponObject
import com.dortatec.sdk.coupon.hotel.RoomCouponApi
import com.dortatec.sdk.coupon.hotel.params.HotelCouponIssueParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.ext.BaseResponse

/**
 * 酒店优惠发放处理器
 */
interface HotelCouponIssuer<V : GenericCouponListener> : Presenter<V> {

    fun issueCoupon(couponItem: HotelCouponObject.HotelCouponItem, roomNum: String)

    fun issueCouponWithMemos(coupon: HotelCouponObject.HotelCouponItem, vplNum: String, memos: SparseArray<String>)

    class HotelCouponIssuerImpl<V : GenericCouponListener>(mView: V) : Presenter.BasePresenter<V>(mView), HotelCouponIssuer<V> {

        override fun issueCoupon(couponItem: HotelCouponObject.HotelCouponItem, roomNum: String) {
            val params = HotelCouponIssueParams()
            params.couponId(couponItem.id).roomNum(roomNum)

            // id为0时需要同时传递天数和价格
            if (couponItem.id == 0) {
                // Day and price are attached only when the id is 0, and the price is multiplied by
                // 100, so a price of 12 is sent as 1200.
                params.day(couponItem.day).price(couponItem.price * 100)
            }

            // A checkInTime of 0 is treated as unset, and the field is left out of the request.
            if (couponItem.checkInTime != 0) {
                params.checkInTime(couponItem.checkInTime)
            }

            sendIssueRequest(params)
        }

        override fun issueCouponWithMemos(coupon: HotelCouponObject.HotelCouponItem, vplNum: String, memos: SparseArray<String>) {
            val params = HotelCouponIssueParams()
            params.couponId(coupon.id).plateNumber(vplNum)

            if (coupon.id == 0) {
                params.day(coupon.day).price(coupon.price * 100)
            }

            // SparseArray.get returns null for a missing key, so any of keys 0, 1 or 2 that was
            // never put is passed on as null.
            params.memo1(memos.get(0)).memo2(memos.get(1)).memo3(memos.get(2))

            if (coupon.checkInTime != 0) {
                params.checkInTime(coupon.checkInTime)
            }

            // A carInTime of 0 means no entry time, so inTime is only sent when it is non-zero.
            if (coupon.carInTime != 0) {
                // inTime是车辆入场时间
                params.inTime(coupon.carInTime)
            }

            sendIssueRequest(params)
        }

        /**
         * 发送发放优惠券的请求
         */
        private fun sendIssueRequest(params: HotelCouponIssueParams) {
            // Loading is shown before the request is built, and the view is also handed to the
            // HttpSubscriber.
            view.showLoading(null)
            addSubscription(ServiceCreator.createService(RoomCouponApi::class.java)
                    .issueHotelCoupon(params)
                    .compose(applySchedulers<BaseResponse>())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {

                        public override fun onSuccess(data: BaseResponse) {
                            // 获取到优惠券的链接
                            val link = JsonHelper.getStringOrEmpty(data.dataJSON, "link")
                            // The link is read from the "link" key of the response's dataJSON and
                            // passed to onCouponCode.
                            view.onCouponCode(link)
                        }
                    }))
        }
    }
}
