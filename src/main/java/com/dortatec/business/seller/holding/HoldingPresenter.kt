/*
 * Loads a seller's coupons in two chained requests and submits the chosen coupons back to the
 * coupon API. loadCoupons fetches the first set, converts it with buildCouponList and hands it to
 * recordCoupons. recordCoupons fetches the allocation detail, marks coupons whose id was in the
 * first set as selected and shows the result. giveCoupons serialises the selection as JSON and
 * reports success through the view. Each request is registered with addSubscription so the host
 * can cancel it.
 */
package com.dortatec.business.seller.holding

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.dortatec.business.base.Presenter
import com.dortatec.business.base.Presenter.BasePresenter
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.items.CouponItemsObject
import com.dortatec.sdk.coupon.coupon.params.CouponItemGiveParams
import com.dortatec.sdk.coupon.coupon.params.CouponItemRecordParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.BaseResponse
import com.dortatec.sdk.http.ext.DataResponse2

interface HoldingPresenter : Presenter<HoldingView> {

    fun loadCoupons(sellerId: Int)

    fun giveCoupons(sellerId: Long, couponSelections: ArrayList<Coupon>)

    class HoldingPresenterImpl(view: HoldingView) : BasePresenter<HoldingView>(view), HoldingPresenter {

        // Flattens the three response lists into one list: self coupons first, then fixed, then
        // common, with the capacity set to their total up front. For example, 2 self, 1 fixed and
        // 3 common coupons land at indices 0-1, 2 and 3-5. Each group uses a different Coupon
        // constructor, and common coupons supply exType where the others supply extendType.
        private fun buildCouponList(couponItems: CouponItemsObject): ArrayList<Coupon> {
            val ownCouponList = couponItems.selfCoupons
            val specialCouponList = couponItems.fixedCoupons
            val commonCouponList = couponItems.commonCoupons
            return ArrayList<Coupon>(ownCouponList.size + specialCouponList.size + commonCouponList.size).apply {
                ownCouponList.forEach {
                    Coupon(
                            it.id,
                            it.type,
                            it.faceValue,
                            it.extendType,
                            it.availableTime
                    ).also(::add)
                }
                specialCouponList.forEach {
                    Coupon(
                            it.id,
                            it.type,
                            it.faceValue,
                            it.extendType,
                            it.isExpired,
                            it.count,
                            it.availableTime,
                            it.validBeginTime,
                            it.validEndTime,
                            it.deductionSheet,
                            it.deductionTime
                    ).also(::add)
                }
                commonCouponList.forEach {
                    Coupon(
                            it.id,
                            it.type,
                            it.faceValue,
                            it.exType,
                            it.availableTime,
                            it.count
                    ).also(::add)
                }
            }
        }

        // Marks every coupon in list whose id also appears in selectedCoupons
        private fun markSelected(list: ArrayList<Coupon>, selectedCoupons: ArrayList<Coupon>) {
            // Compares every pair, so duplicates in selectedCoupons do no harm, and it only ever
            // sets isSelected to true, never clears it. For ids [1, 2, 3] checked against [2, 2],
            // only coupon 2 is marked.
            list.forEach { coupon ->
                selectedCoupons.forEach {
                    if (it.couponId == coupon.couponId) {
                        coupon.isSelected = true
                    }
                }
            }
        }

        // selectedCoupons here is the list built from the first request in loadCoupons, not a
        // choice made by the user.
        private fun recordCoupons(selectedCoupons: ArrayList<Coupon>, sellerId: Int) {
            val params = CouponItemRecordParams().sellerId(sellerId)
            addSubscription(ServiceCreator.createService(CouponApi::class.java)
                    .getCouponItemAllocationDetail(params)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<CouponItemsObject>>(view) {
                        override fun onSuccess(response: DataResponse2<CouponItemsObject>) {
                            // Closes the loading indicator opened by loadCoupons, since this
                            // success handler is the end of the chain.
                            view.dismissLoading()
                            val list: ArrayList<Coupon> = buildCouponList(response.data)
                            markSelected(list, selectedCoupons)
                            view.showCoupons(list)
                        }
                    }))
        }

        override fun loadCoupons(sellerId: Int) {
            view.showLoading(null)
            addSubscription(ServiceCreator.createService(CouponApi::class.java)
                    .getCouponItemRecords(CouponItemRecordParams().sellerId(sellerId))
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<CouponItemsObject>>(view) {
                        override fun onSuccess(response: DataResponse2<CouponItemsObject>) {
                            val list: ArrayList<Coupon> = buildCouponList(response.data)
                            // The second request starts only after this one succeeds, so the
                            // preselection is known before the full list is shown.
                            recordCoupons(list, sellerId)
                        }
                    }))
        }

        override fun giveCoupons(sellerId: Long, couponSelections: ArrayList<Coupon>) {
            val array = JSONArray()
            // For an empty selection the range 0..-1 is empty, so the request still goes out with
            // an empty coupons array.
            for (i in 0..couponSelections.lastIndex) {
                val coupon = couponSelections[i]
                array.add(JSONObject().apply {
                    put("coupon_id", coupon.couponId)
                    // Every selected coupon must have a non-null extendType, because a single null
                    // throws before any request is sent.
                    put("ex_type", coupon.extendType!!.type)
                })
            }
            val params = CouponItemGiveParams().sellerId(sellerId).apply {
                put("coupons", array)
            }
            view.showLoading(null)
            addSubscription(ServiceCreator.createService(CouponApi::class.java)
                    .giveCouponItem(params)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {
                        override fun onSuccess(response: BaseResponse) {
                            view.onGiveSuccess()
                        }
                    }))
        }
    }
}
