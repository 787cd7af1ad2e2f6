/*
 * Loads pay configuration and submits coupon payments through the order API, passing results to
 * CommodityDetailView. Each request follows the same steps: it creates a service, shows a loading
 * message, runs the call on the IO scheduler and delivers it on the main thread. Each subscription
 * is registered with addSubscription, so the screen can release them all together. A config result
 * goes to applyPayConfig and a pay result goes to openPayPage. Pay failures reset the commit
 * button, while config failures only dismiss loading.
 */
package com.dortatec.business.accounts.commodity.detail

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.order.OrderApi
import com.dortatec.sdk.coupon.order.OrderCreatePayType
import com.dortatec.sdk.coupon.order.OrderPayParams
import com.dortatec.sdk.coupon.order.PayBillObject
import com.dortatec.sdk.coupon.order.PayConfigObject
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

interface CommodityDetailPresenter : Presenter<CommodityDetailView> {

    fun requestPayConfig()

    fun payCoupon(couponId: Int, payType: OrderCreatePayType)

    class Impl constructor(view: CommodityDetailView) : Presenter.BasePresenter<CommodityDetailView>(view), CommodityDetailPresenter {

        // 请求支付参数
        override fun requestPayConfig() {
            // A fresh service is created on every call.
            val s: OrderApi = ServiceCreator.createService(OrderApi::class.java)
            view.showLoading("正在请求,请稍候...")
            // Registering the subscription lets unsubscribeAll cancel it if the screen is
            // destroyed mid-request.
            addSubscription(s.payConfig()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<DataResponse2<PayConfigObject>>(view) {
                        override fun onSuccess(response: DataResponse2<PayConfigObject>) {
                            // Loading is dismissed before the config is applied, so the view
                            // updates with the dialog already gone.
                            view.dismissLoading()
                            view.applyPayConfig(response.data)
                        }

                        override fun handleFailure(response: DataResponse2<PayConfigObject>) {
                            // Runs the base subscriber's failure handling first, then hides the
                            // loading message so it does not stay on screen.
                            super.handleFailure(response)
                            view.dismissLoading()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.dismissLoading()
                        }
                    })
            )
        }

        /**
         * 支付
         */
        override fun payCoupon(couponId: Int, payType: OrderCreatePayType) {
            val api: OrderApi = ServiceCreator.createService(OrderApi::class.java)
            // The request carries the coupon id and the chosen pay type.
            val params = OrderPayParams()
                    .couponId(couponId)
                    .payType(payType)
                    .aliPayUrl("")

            view.showLoading("正在支付,请稍候...")
            addSubscription(api.pay(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<DataResponse2<PayBillObject>>(view) {
                        override fun onSuccess(response: DataResponse2<PayBillObject>) {
                            // Hands the returned bill to the view to open the payment page.
                            view.openPayPage(response.data)
                        }

                        override fun handleFailure(response: DataResponse2<PayBillObject>) {
                            super.handleFailure(response)
                            // After the base handling, both the failure path and the error path
                            // reset the commit button, so another attempt can be made.
                            view.resetCommitButton()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.resetCommitButton()
                        }
                    }))
        }
    }
}
