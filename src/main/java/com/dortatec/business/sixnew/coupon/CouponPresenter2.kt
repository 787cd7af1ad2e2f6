/*
 * Loads the coupon balance and issues coupons over CouponApi, reporting both results to a
 * CouponView. Each call first shows loading on the view and then sends the request with
 * applySchedulers. The request is subscribed with an HttpSubscriber built with that view and is
 * registered through addSubscription. The balance result goes to showBalance. An issue result goes
 * to onCouponIssued with the original configuration and count, plus the verification and record ID
 * read from the response JSON.
 */
package com.dortatec.business.sixnew.coupon

import com.dortatec.business.app.PrefKeys
import com.dortatec.business.base.Presenter
import com.dortatec.business.sixnew.entity.CouponItem
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.LimitObject
import com.dortatec.sdk.coupon.coupon.balance.BalanceObject
import com.dortatec.sdk.coupon.coupon.params.CouponIssueParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2

interface CouponPresenter2 : Presenter<CouponView> {
    /**
     * 加载电子车券余额
     */
    fun loadBalance()

    /**
     * 发放电子车券
     * @param coupon 优惠券的指定配置
     * @param count 申请的车券张数
     * @param qrType 二维码类型，1 动码，0 静码
     */
    fun issueCoupon(coupon: CouponItem.Item, count: Int, qrType: Int)

    class CouponPresenterImpl(mView: CouponView) : Presenter.BasePresenter<CouponView>(mView), CouponPresenter2 {
        override fun loadBalance() {
            view.showLoading(null)
            addSubscription(
                    ServiceCreator
                            .createService(CouponApi::class.java)
                            .couponBalance
                            .compose(applySchedulers())
                            .subscribe(object : HttpSubscriber<DataResponse2<BalanceObject>>(view) {
                                public override fun onSuccess(resp: DataResponse2<BalanceObject>) {
                                    // Passes the response data as is; the view decides how to
                                    // render it by the configuration's extend type.
                                    this@CouponPresenterImpl.view.showBalance(resp.data)
                                }
                            })
            )
        }

        override fun issueCoupon(coupon: CouponItem.Item, count: Int, qrType: Int) {
            view.showLoading(null)

            // A null coupon type or extend type throws here, after loading is shown but before any
            // request is sent.
            val params = CouponIssueParams()
                    .type(coupon.couponType() ?: throw NullPointerException())
                    .exType(coupon.exType ?: throw NullPointerException())
                    .couponId(coupon.id.toInt())
                    .issueNumber(count)
                    .qrType(qrType)
                    .issueMode(UserPreferences.getInt(PrefKeys.AppConfigStore.getIssueModeKey(), 0))
            addSubscription(ServiceCreator
                    .createService(CouponApi::class.java)
                    .issueCoupon(params)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<LimitObject>>(view) {
                        public override fun onSuccess(response: DataResponse2<LimitObject>) {
                            // Both values are read by name from the raw response JSON; the typed
                            // LimitObject data isn't used.
                            val verification: String = response.dataJSON.getString("verification")
                            val recordId: String = response.dataJSON.getString("record_id")
                            // The count passed on is the requested one, not a value from the
                            // response.
                            this@CouponPresenterImpl.view.onCouponIssued(coupon, verification, count, recordId)
                        }
                    })
            )
        }
    }
}
