/*
 * Fetches the coupon balance and drives a BalanceView through the request. loadBalance shows
 * loading, calls couponBalance on a CouponApi service with the schedulers from applySchedulers,
 * and registers the subscription with addSubscription so the owner can cancel it. On success the
 * response data goes to showBalance. A failure response or an error first runs the HttpSubscriber
 * default and then calls hideLoading.
 */
package com.dortatec.business.accounts.balance

import com.dortatec.business.base.Presenter.BasePresenter
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.balance.BalanceObject
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2

interface BalancePresenter : Presenter<BalanceView> {

    fun loadBalance()

    class BalancePresenterImpl constructor(mView: BalanceView) : BasePresenter<BalanceView>(mView), BalancePresenter {

        override fun loadBalance() {
            view.showLoading(null)
            addSubscription(ServiceCreator.createService(CouponApi::class.java)
                    .couponBalance
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<BalanceObject>>(view) {
                        override fun onSuccess(resp: DataResponse2<BalanceObject>) {
                            // Loading is dismissed before the data is shown, while the failure
                            // paths below call hideLoading instead.
                            view.dismissLoading()
                            view.showBalance(resp.data)
                        }

                        override fun handleFailure(response: DataResponse2<BalanceObject>?) {
                            super.handleFailure(response)
                            view.hideLoading()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.hideLoading()
                        }
                    }))

        }
    }

}
