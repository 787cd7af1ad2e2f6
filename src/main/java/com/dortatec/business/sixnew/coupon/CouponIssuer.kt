/*
 * Builds coupon issue requests from a selected coupon, a plate number, optional start and end
 * times and up to three memos, sends them through CouponApi, and reports the returned LimitObject
 * to a CouponSendView. Each request is composed with applySchedulers() and its subscription is
 * passed to addSubscription from the base presenter. Predefined coupons picked from the list share
 * the issueCouponWithMemos helper, while period and money requests build their params inline. A
 * money coupon can be followed by a second addCouponItem call, and in that case the view learns of
 * completion only from the second response.
 */
package com.dortatec.business.sixnew.coupon

import android.util.SparseArray
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.Presenter
import com.dortatec.business.sixnew.entity.CouponItem
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.coupon.LimitObject
import com.dortatec.sdk.coupon.coupon.params.CouponAddParams
import com.dortatec.sdk.coupon.coupon.params.CouponIssueParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.BaseResponse
import com.dortatec.sdk.http.ext.DataResponse2

/**
 * Presenter for issuing coupons.
 */
interface CouponIssuer : Presenter<CouponSendView> {

    fun sendSelectedAsQRCode(coupon: CouponItem.Item, startTime : Long? = null, endTime:Long? = null)

    fun issueCouponForPlate(coupon: CouponItem.Item, plateNumber: String, memos: SparseArray<String>)

    fun issueCouponForPeriod(coupon: CouponItem.Item, plateNumber: String, startTime: Long, endTime: Long, memos: SparseArray<String>)

    fun issueCustomPeriodCoupon(plateNumber: String, startTime: Long, endTime: Long,  memos: SparseArray<String>)

    fun issueMoneyCoupon(addMoney: Boolean, integer: Int, plateNumber: String, memos: SparseArray<String>?)

    class CouponIssuerPresenter(view: CouponSendView) : Presenter.BasePresenter<CouponSendView>(view), CouponIssuer {

        override fun sendSelectedAsQRCode(coupon: CouponItem.Item, startTime : Long?, endTime:Long?) {

            view.showLoading("")
            // The issue mode stored in preferences is passed, or 0 when none is stored, so this
            // path always sends a mode, unlike issueCouponForPlate, which keeps the -1 default.
            issueCouponWithMemos(coupon, "", null, object : HttpSubscriber<DataResponse2<LimitObject>>(view) {
                override fun onSuccess(response: DataResponse2<LimitObject>) {
                    view.dismissLoading()
                    view.showSendComplete(response.data,coupon)
                }
            },startTime,endTime,
                    UserPreferences.getInt(PrefKeys.issueModeKey(), 0))
        }

        /**
         * An issueMode of -1 leaves the issue mode unset.
         */
        private fun issueCouponWithMemos(coupon: CouponItem.Item, plateNumber: String, memos: SparseArray<String>?, listener: HttpSubscriber<DataResponse2<LimitObject>>,startTime:Long? = null, endTime : Long? = null, issueMode : Int = -1) {
            // The Runnable is built and run at once, so its body runs synchronously on the calling
            // thread before this method returns.
            Runnable {
                val couponApi = ServiceCreator.create(CouponApi::class.java)
                // coupon.id must be a decimal integer string, because Integer.parseInt throws
                // NumberFormatException on anything else, and that happens before any request is
                // made.
                val params = CouponIssueParams().couponId(Integer.parseInt(coupon.id))
                        .type(CouponType.fromType(coupon.type)).exType(ExtendType.fromType(coupon.ex_type))
                // Times are sent only as a pair, so if either one is null, neither is sent.
                if(startTime != null && endTime != null){
                    params["stime"] = startTime
                    params["etime"] = endTime
                }
                // Memos are read by SparseArray key 0, 1 and 2, not by position, so a non-empty
                // array that lacks one of those keys yields null for that memo.
                if (memos != null && memos.size() > 0)
                    params.memo1(memos[0]).memo2(memos[1]).memo3(memos[2])
                // -1 is the sentinel default, and any other value, including 0, is sent.
                if (issueMode != -1) {
                    params.issueMode(issueMode)
                }
                params.plateNumber(plateNumber)
                val subscription = couponApi.issueCoupon(params).compose(applySchedulers()).subscribe(listener)
                addSubscription(subscription)
            }.run()
        }

        // Called from issueMoneyCoupon after a successful issue. The view receives limitObject,
        // which comes from that first response, not from this one.
        fun addMoneyCoupon(faceValue:Int,limitObject: LimitObject) {
            val params = CouponAddParams().type(CouponType.MONEY).faceValue(faceValue)

            addSubscription(ServiceCreator.create(CouponApi::class.java).addCouponItem(params).compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {

                        override fun onSuccess(response: BaseResponse) {
                            view.showSendComplete(limitObject)
                        }

                        override fun handleFailure(response: BaseResponse) {
                            // Code 13001 is still treated as a completed send
                            if(response.code ==13001){
                                view.showSendComplete(limitObject)
                            }else{
                                super.handleFailure(response)
                            }
                        }
                    }))

        }


        // Unlike the shared helper, this method reads the memos without any check and always sends
        // PERIOD with PREDEFINED, whatever coupon.type says.
        override fun issueCouponForPeriod(coupon: CouponItem.Item, plateNumber: String,startTime: Long, endTime: Long, memos: SparseArray<String>) {

            Runnable {
                val couponApi = ServiceCreator.create(CouponApi::class.java)
                val params = CouponIssueParams().couponId(Integer.parseInt(coupon.id)).
                        type(CouponType.PERIOD).exType(ExtendType.PREDEFINED)
                        .plateNumber(plateNumber)
                params.put("stime", startTime)
                params.put("etime", endTime)
                params.memo1(memos[0]).memo2(memos[1]).memo3(memos[2])
                view.showLoading(null)
                val subscription = couponApi.issueCoupon(params).compose(applySchedulers()).subscribe(object : HttpSubscriber<DataResponse2<LimitObject>>(view) {
                    override fun onSuccess(response: DataResponse2<LimitObject>) {
                        view.dismissLoading()
                        view.showSendComplete(response.data)
                    }
                })
                addSubscription(subscription)
            }.run()

        }

        override fun issueCouponForPlate(coupon: CouponItem.Item, plateNumber: String, memos: SparseArray<String>) {
            issueCouponWithMemos(coupon, plateNumber, memos, object : HttpSubscriber<DataResponse2<LimitObject>>(view) {
                override fun onSuccess(response: DataResponse2<LimitObject>) {
                    view.showSendComplete(response.data)
                }
            })
        }

        // No couponId is set here, so the request carries only type, plate, time range and memos.
        override fun issueCustomPeriodCoupon(plateNumber: String, startTime: Long, endTime: Long, memos: SparseArray<String>) {
            val couponApi = ServiceCreator.create(CouponApi::class.java)
            val params = CouponIssueParams()
                    .type(CouponType.PERIOD).exType(ExtendType.CUSTOMIZED)
                    .plateNumber(plateNumber)
            params.put("stime", startTime)
            params.put("etime", endTime)
            params.memo1(memos[0]).memo2(memos[1]).memo3(memos[2])
            view.showLoading(null)
            val subscription = couponApi.issueCoupon(params).compose(applySchedulers()).subscribe(object : HttpSubscriber<DataResponse2<LimitObject>>(view) {
                override fun onSuccess(response: DataResponse2<LimitObject>) {
                    view.dismissLoading()
                    view.showSendComplete(response.data)
                }
            })
            addSubscription(subscription)
        }

        // No loading indicator is shown on this path, and the memos are read whenever the array is
        // non-null, with no size check.
        override fun issueMoneyCoupon(addMoney: Boolean, faceValue: Int, plateNumber: String, memos: SparseArray<String>?) {
            val couponApi = ServiceCreator.create(CouponApi::class.java)
            val params = CouponIssueParams().type(CouponType.MONEY).exType(ExtendType.CUSTOMIZED).faceValue(faceValue)
                    .plateNumber(plateNumber)
            if (memos != null)
                params.memo1(memos[0]).memo2(memos[1]).memo3(memos[2])
            val subscription = couponApi.issueCoupon(params).compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<LimitObject>>(view) {
                        override fun onSuccess(response: DataResponse2<LimitObject>) {
                            // With addMoney set, showSendComplete waits for addMoneyCoupon's
                            // response. If that call fails with any code other than 13001, the
                            // view gets no completion, even though this issue succeeded.
                            if(addMoney) addMoneyCoupon(faceValue,response.data) else view.showSendComplete(response.data)
                        }
                    })
            addSubscription(subscription)
        }
    }
}
