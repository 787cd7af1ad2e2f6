/*
 * Issues QR-code coupons and queries the account's coupon balance over CouponApi, reporting
 * results to a QRCouponView. Each call shows loading on the view, builds an Rx observable with
 * applySchedulers and registers the subscription through addSubscription; the fragment releases
 * these with unsubscribeAll. Results reach the view only through the HttpSubscriber onSuccess
 * overrides.
 */
package com.dortatec.business.coupon.qrcode

import com.dortatec.business.base.Presenter
import com.dortatec.business.app.PrefKeys.AppConfigStore
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.LimitObject
import com.dortatec.sdk.coupon.coupon.balance.BalanceObject
import com.dortatec.sdk.coupon.coupon.params.CouponIssueParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2

/**
 * 二维码优惠券
 *
 */

interface CouponQRCodePresenter : Presenter<QRCouponView> {
    fun issueCoupon(coupon: Coupon, number: Int, mode: Int)

    fun queryBalance()

    class PresenterImpl(mView: QRCouponView) : Presenter.BasePresenter<QRCouponView>(mView), CouponQRCodePresenter {

        override fun queryBalance() {
            view.showLoading(null)
            val observable = ServiceCreator.createService<CouponApi>(CouponApi::class.java)
                    .getCouponBalance()
                    .compose(applySchedulers())
            addSubscription(observable.subscribe(object : HttpSubscriber<DataResponse2<BalanceObject>>(view) {
                override fun onSuccess(resp: DataResponse2<BalanceObject>) {
                    this@PresenterImpl.view.showBalance(resp.data)
                }
            }))
        }

        override fun issueCoupon(coupon: Coupon, number: Int, qrType: Int) {
            view.showLoading(null)
            // type and extendType are asserted non-null, so a coupon missing either throws before
            // any request is built. issueMode comes from stored preferences and defaults to 0 when
            // unset.
            val params = CouponIssueParams().type(coupon.type!!)
                    .exType(coupon.extendType!!)
                    .couponId(coupon.couponId)
                    .issueNumber(number)
                    .qrType(qrType)
                    .issueMode(UserPreferences.getInt(AppConfigStore.issueModeKey(), 0))

            val observable = ServiceCreator.createService<CouponApi>(CouponApi::class.java)
                    .issueCoupon(params)
                    .compose(applySchedulers())

            addSubscription(observable.subscribe(object : HttpSubscriber<DataResponse2<LimitObject>>(view) {
                override fun onSuccess(response: DataResponse2<LimitObject>) {
                    // Both values are read by key from the response's JSON data, not from the
                    // typed LimitObject.
                    val verification = response.dataJSON.getString("verification")
                    val recordId = response.dataJSON.getString("record_id")

                    // Hands back the caller's own coupon and requested number, not values from the
                    // response, together with the two server-supplied strings.
                    this@PresenterImpl.view.showCoupon(coupon, verification, number, recordId)
                }
            }))
        }
    }
}
