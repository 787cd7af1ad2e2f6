/*
 * Loads the balance view's data with two chained requests: first the issue-limit details, then the
 * coupon balance. The limit list and the issue_type read from the first response's JSON are
 * carried into the second request. Only when that request succeeds does the view get
 * dismissLoading and showBalance with all three values. Both subscriptions go through
 * addSubscription, so unsubscribeAll can cancel them.
 */
package com.dortatec.business.accounts.balance

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.balance.BalanceObject
import com.dortatec.sdk.coupon.coupon.statistics.StatisticsLimitDetailObject
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2
import com.dortatec.sdk.http.ext.ListResponse

interface BalancePresenter2 : Presenter<BalanceView2> {
    fun loadData()

    class BalancePresenterImpl(mView: BalanceView2) : BalancePresenter2, Presenter.BasePresenter<BalanceView2>(mView) {

        override fun loadData() {
            view.showLoading(null)
            val subscribe = ServiceCreator.createService(CouponApi::class.java)
                    .issueLimitDetail
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<ListResponse<StatisticsLimitDetailObject>>(view) {
                        override fun onSuccess(response: ListResponse<StatisticsLimitDetailObject>) {
                            requestFixedBalance(response.list, getIssueType(response))
                        }

                        // A failed limit request still goes on to fetch the balance, using
                        // whatever list and issue_type the failure response carries.
                        override fun handleFailure(t: ListResponse<StatisticsLimitDetailObject>) {
                            requestFixedBalance(t.list, getIssueType(t))
                        }
                    })

            addSubscription(subscribe)
        }

        // Null-safe on both the response and its dataJSON, so a missing object yields null, which
        // showBalance treats as no limit.
        private fun getIssueType(e: ListResponse<StatisticsLimitDetailObject>?): String? {
            return e?.dataJSON?.getString("issue_type")
        }

        private fun requestFixedBalance(limitList: List<StatisticsLimitDetailObject>,
                                        issueType: String?) {
            addSubscription(ServiceCreator.createService(CouponApi::class.java)
                    .couponBalance
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<BalanceObject>>(view) {
                        override fun onSuccess(resp: DataResponse2<BalanceObject>) {
                            view.dismissLoading()
                            view.showBalance(limitList, issueType, resp.data.fixedBalanceList)
                        }
                    }))
        }
    }
}
