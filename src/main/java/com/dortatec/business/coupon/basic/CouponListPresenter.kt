/*
 * Fetches the coupon records for one coupon type and sort order, merges the response into a single
 * list of Coupon objects and hands it, with a selected flag, to the view. Each request is
 * registered through addSubscription. Outcomes reach the view only through showLoading,
 * dismissLoading, showCoupons and showError.
 */
package com.dortatec.business.coupon.basic

import com.dortatec.business.base.Presenter
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.items.CouponItemsObject
import com.dortatec.sdk.coupon.coupon.params.CouponItemRecordParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2

/**
 * 电子券列表订阅器
 */
interface CouponListPresenter : Presenter<CouponListView> {

    class PresenterImpl(mView: CouponListView) : Presenter.BasePresenter<CouponListView>(mView), CouponListPresenter {

        override fun loadCoupons(type: CouponType?, sort: String) {
            // A null type sends no request and leaves the view untouched, without even showing the
            // loading state.
            if (type != null) {
                val params = CouponItemRecordParams().type(type)
                params.put("sort", sort)
                val api = ServiceCreator.createService(CouponApi::class.java)
                // Loading is shown before subscribing; of the callbacks below, only the success
                // path calls dismissLoading.
                view.showLoading(null)
                addSubscription(api.getCouponItemRecords(params).compose(applySchedulers())
                        .subscribe(object : HttpSubscriber<DataResponse2<CouponItemsObject>>(view) {

                            override fun onSuccess(response: DataResponse2<CouponItemsObject>) {
                                view.dismissLoading()
                                val items = response.data
                                val selfCoupons = items.selfCoupons
                                val fixedCoupons = items.fixedCoupons
                                val commonCoupons = items.commonCoupons
                                // Sized to the three lists combined so the merge needs no
                                // resizing; entries keep the order self, fixed, then common.
                                val coupons = ArrayList<Coupon>(
                                        selfCoupons.size + fixedCoupons.size + commonCoupons.size)

                                for (coupon in selfCoupons) {
                                    // Self coupons carry only id, type, face value, extend type
                                    // and available time.
                                    coupons.add(Coupon(
                                            coupon.id, coupon.type,
                                            coupon.faceValue, coupon.extendType,
                                            coupon.availableTime))
                                }

                                for (coupon in fixedCoupons) {
                                    // Fixed coupons also carry expiry, count, the validity window
                                    // and deduction details.
                                    coupons.add(Coupon(
                                            coupon.id, coupon.type,
                                            coupon.faceValue, coupon.extendType,
                                            coupon.isExpired, coupon.count,
                                            coupon.availableTime,
                                            coupon.validBeginTime,
                                            coupon.validEndTime,
                                            coupon.deductionSheet,
                                            coupon.deductionTime))
                                }

                                for (coupon in commonCoupons) {
                                    // Common coupons read their extend type from exType and add a
                                    // count.
                                    coupons.add(Coupon(
                                            coupon.id, coupon.type,
                                            coupon.faceValue, coupon.exType,
                                            coupon.availableTime, coupon.count))
                                }

                                // True when the server's list of type codes contains this type's
                                // code, for example code 2 in [1, 2]; an empty list gives false.
                                val selected = items.couponType.contains(type.type)

                                view.showCoupons(selected, coupons)
                            }

                            override fun handleFailure(response: DataResponse2<CouponItemsObject>) {
                                super.handleFailure(response)
                                // Failure responses pass an empty message to the view after the
                                // base handling.
                                view.showError("")
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                // A throwable with no message is reported as an empty string.
                                view.showError(e.message ?: "")
                            }
                        }))
            }

        }

    }

    /**
     * 加载指定类型的优惠券
     *
     * @param type  Type
     * @param sort String:排序规则
     */
    fun loadCoupons(type: CouponType?, sort: String)
}
