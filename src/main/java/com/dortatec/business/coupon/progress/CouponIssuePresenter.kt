/*
 * Handles the two server requests behind the coupon issue dialog: fetching the remaining issue
 * balance, and checking whether a chosen number of coupons can be issued. Each call builds a
 * CouponApi service, applies the base presenter's scheduler transformer and registers the
 * subscription with addSubscription, so the owner can cancel all of them through unsubscribeAll.
 * Results reach the UI only through the SendCountView given to the constructor: showBalance for
 * the balance and onIssueSuccess when the check passes.
 */
package com.dortatec.business.coupon.progress

import com.dortatec.business.base.Presenter
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.balance.BalanceObject
import com.dortatec.sdk.coupon.coupon.params.CouponIssueParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.BaseResponse
import com.dortatec.sdk.http.ext.DataResponse2

interface CouponIssuePresenter : Presenter<SendCountView> {

    /**
     * 获取发券张数余额
     */
    fun loadBalance()

    /**
     *
     * @param config 优惠券配置，couponId > 0 时按优惠券ID发放，否则按金额发放
     * @param sendCount 发券的张数
     */
    fun issueCoupons(config: Coupon, sendCount: String)

    class CouponIssuePresenterImpl(mView: SendCountView) : Presenter.BasePresenter<SendCountView>(mView), CouponIssuePresenter {

        override fun loadBalance() {
            // The loading state is shown before the request is made. HttpSubscriber is handed the
            // view, and nothing in this method hides the loading state itself.
            view.showLoading(null)
            addSubscription(
                    ServiceCreator.createService(CouponApi::class.java)
                            .couponBalance
                            .compose(applySchedulers<DataResponse2<BalanceObject>>())
                            .subscribe(object : HttpSubscriber<DataResponse2<BalanceObject>>(view) {
                                override fun onSuccess(resp: DataResponse2<BalanceObject>) {
                                    view.showBalance(resp.data)
                                }
                            })
            )
        }

        override fun issueCoupons(config: Coupon, sendCount: String) {
            // type and extendType are force-unwrapped, so a config with either one null throws
            // before any request is made. sendCount.toInt() throws NumberFormatException on text
            // such as "" or "1.5".
            val params = CouponIssueParams()
                    .type(config.type!!)
                    .exType(config.extendType!!)
                    .issueNumber(sendCount.toInt())
            // A couponId of 0 or below switches to issuing by face value. For example, couponId 0
            // with amount 5 sends faceValue(5) and no couponId.
            if (config.couponId > 0) {
                params.couponId(config.couponId)
            } else {
                params.faceValue(config.amount)
            }

            addSubscription(
                    ServiceCreator.createService(CouponApi::class.java)
                            .checkIssueNumsBalance(params)
                            .compose(applySchedulers<BaseResponse>())
                            .subscribe(object : HttpSubscriber<BaseResponse>(view) {
                                override fun onSuccess(response: BaseResponse) {
                                    // Only a true "check" flag in the response data leads to a
                                    // callback. A false flag produces no call to the view, so the
                                    // dialog stays open and this method shows no message.
                                    val balance = response.dataJSON.getBooleanValue("check")
                                    if (balance) {
                                        view.onIssueSuccess(sendCount)
                                    }
                                }
                            })
            )
        }
    }
}
