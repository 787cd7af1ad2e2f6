/*
 * Defines the presenter contract for the coupon update screen and its implementation, which turns
 * view actions into network calls and pushes the results back into CouponUpdateView. Each method
 * builds a request through ServiceCreator, applies applySchedulers, subscribes, and registers the
 * subscription with the base presenter's addSubscription. Most responses go through an
 * HttpSubscriber bound to the view, whose onSuccess updates the screen. The quick-send edit
 * instead stores the value locally and sends errors to BuglyManager. Adding and deleting a coupon
 * both end by reopening the add dialog and reloading the customized coupons of that type.
 */
package com.dortatec.business.coupon.update

import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.Presenter
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.supports.BuglyManager
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.commodity.IDParams
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.coupon.items.CouponItemsObject
import com.dortatec.sdk.coupon.coupon.params.CouponAddParams
import com.dortatec.sdk.coupon.coupon.params.CouponItemRecordParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.coupon.user.UserApi
import com.dortatec.sdk.coupon.user.info.UserInfoObject
import com.dortatec.sdk.coupon.user.params.InfoEditParams
import com.dortatec.sdk.http.ext.BaseResponse
import com.dortatec.sdk.http.ext.DataResponse2

interface CouponUpdateContract : Presenter<CouponUpdateView> {

    /**
     * 加载用户信息
     */
    fun loadUserInfo()

    /**
     * 设置每次发放后的操作
     */
    fun quickSend2(quickSend: Int)

    /**
     * 删除现有优惠券点击
     */
    fun deleteCoupon(item: Coupon)

    /**
     * 加载优惠券
     */
    fun loadCustomizedCoupons(type: CouponType)

    /**
     * 增加优惠券
     */
    fun addCoupon(couponType: CouponType, inputValue: String, scale: Int, existCoupons: List<Coupon>)

    /**
     * Declares no fields of its own. The view is handed to the base presenter and used as view
     * inside every callback.
     */
    class CouponUpdatePresenter(view: CouponUpdateView) : Presenter.BasePresenter<CouponUpdateView>(view), CouponUpdateContract {

        override fun loadUserInfo() {
            addSubscription(
                    ServiceCreator.create(UserApi::class.java)
                            .info()
                            .compose(applySchedulers())
                            .subscribe(object : HttpSubscriber<DataResponse2<UserInfoObject>>(view) {
                                override fun onSuccess(response: DataResponse2<UserInfoObject>) {
                                    val userInfo = response.data
                                    // The switch state comes from the server's quickSend value,
                                    // not from UserPreferences.
                                    view.setSwitchChecked(userInfo.quickSend)
                                }
                            })
            )
        }

        override fun quickSend2(quickSend: Int) {
            addSubscription(
                    ServiceCreator.create(UserApi::class.java)
                            .infoEdit(InfoEditParams().quickSend(quickSend))
                            .compose(applySchedulers())
                            .subscribe({
                                // The local preference is written only after the server accepts
                                // the edit. Errors from this request go to BuglyManager, not to
                                // the view.
                                UserPreferences.putInt(PrefKeys.QUICK_SEND, quickSend)
                            }, BuglyManager::reportException)
            )
        }

        override fun deleteCoupon(item: Coupon) {
            val couponApi = ServiceCreator.createService(CouponApi::class.java)
            // Both success steps need a non-null type, so a coupon without a type throws inside
            // onSuccess after the server has already deleted it.
            val type = item.type
            addSubscription(
                    couponApi.deleteCouponItem(IDParams(item.couponId))
                            .compose(applySchedulers())
                            .subscribe(object : HttpSubscriber<BaseResponse>(view) {
                                override fun onSuccess(response: BaseResponse) {
                                    // The dialog is reopened for the deleted coupon's type, and
                                    // then the list of that type is reloaded.
                                    view.showAddDialog(item.type!!)
                                    loadCustomizedCoupons(type!!)
                                }
                            })
            )
        }

        // Asks only for CUSTOMIZED coupons of the given type. Each success replaces the view's
        // whole list through setCoupons.
        override fun loadCustomizedCoupons(type: CouponType) {
            addSubscription(
                    ServiceCreator
                            .createService(CouponApi::class.java)
                            .getCouponItemRecords(CouponItemRecordParams().type(type).extendType(ExtendType.CUSTOMIZED))
                            .compose(applySchedulers())
                            .subscribe(object : HttpSubscriber<DataResponse2<CouponItemsObject>>(view) {

                                override fun onSuccess(response: DataResponse2<CouponItemsObject>) {
                                    // Each returned self coupon becomes a Coupon, and the list is
                                    // sorted by amount in ascending order. For example, amounts
                                    // 500, 100 and 300 reach setCoupons as 100, 300 and 500.
                                    // Because sortedBy is stable, equal amounts keep the server's
                                    // order.
                                    view.setCoupons(response.data.selfCoupons.asSequence()
                                            .map { Coupon(it.id, it.type, it.faceValue, it.extendType, it.availableTime) }
                                            .sortedBy { it.amount }
                                            .toList()
                                    )
                                }
                            })
            )
        }

        override fun addCoupon(couponType: CouponType, inputValue: String, scale: Int, existCoupons: List<Coupon>) {
            // The typed text becomes an integer face value through CouponFormatter, using the
            // coupon type and scale. Only the type and this value are sent to the server.
            val couponValue: Int = CouponFormatter.parseValue(couponType, inputValue, scale)
            val params = CouponAddParams()
            params.type(couponType).faceValue(couponValue)

            addSubscription(
                    ServiceCreator
                            .createService(CouponApi::class.java)
                            .addCouponItem(params)
                            .compose(applySchedulers())
                            .subscribe(object : HttpSubscriber<BaseResponse>(view) {
                                override fun onSuccess(response: BaseResponse) {
                                    // On success the dialog is closed and opened again for the
                                    // same type, and the reload brings in the newly added coupon.
                                    view.dismissAddDialog()
                                    view.showAddDialog(couponType)
                                    loadCustomizedCoupons(couponType)
                                }
                            })
            )
        }
    }
}
