/*
 * Runs the order API calls for the payment screen: loadPayConfig fetches the payment config, and
 * pay submits a payment for an order number and pay type. Each call builds the service, shows a
 * loading message on the view, runs the request on the IO scheduler and handles the result on the
 * main thread. Each subscription is registered through addSubscription so it can be released
 * later. Results arrive through HttpSubscriber, where onError and handleFailure run the base
 * handling first. The config path closes the loading message in every outcome. The pay path passes
 * the bill on with showPayBill when it succeeds and calls onPayReset when it fails.
 */
package com.dortatec.business.accounts.order.transaction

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

interface TransactionPresenter : Presenter<OrderPaymentView> {

    class TransactionPresenterImpl(view: OrderPaymentView)
        : Presenter.BasePresenter<OrderPaymentView>(view), TransactionPresenter {

        override fun loadPayConfig() {
            val orderApi: OrderApi = ServiceCreator.createService(OrderApi::class.java)
            view.showLoading("正在请求,请稍候...")
            addSubscription(orderApi.payConfig()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<DataResponse2<PayConfigObject>>(view) {
                        override fun onSuccess(response: DataResponse2<PayConfigObject>) {
                            // Loading is closed before the config is shown.
                            view.dismissLoading()
                            view.showPayConfig(response.data)
                        }

                        override fun onError(e: Throwable) {
                            // The base handling runs first, then loading is closed, so the
                            // indicator never stays up after a failure.
                            super.onError(e)
                            view.dismissLoading()
                        }

                        override fun handleFailure(response: DataResponse2<PayConfigObject>) {
                            super.handleFailure(response)
                            view.dismissLoading()
                        }
                    }))
        }

        override fun pay(orderNumber: String, payType: OrderCreatePayType) {
            val orderApi: OrderApi = ServiceCreator.createService(OrderApi::class.java)
            val params = OrderPayParams()
                    .orderNumber(orderNumber)
                    .payType(payType)
                    .aliPayUrl("")
            view.showLoading("正在支付,请稍候...")
            addSubscription(orderApi.pay(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<DataResponse2<PayBillObject>>(view) {
                        override fun onSuccess(response: DataResponse2<PayBillObject>) {
                            // Unlike loadPayConfig, this path does not call dismissLoading itself.
                            view.showPayBill(response.data)
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            // A failed payment calls onPayReset instead of only closing the
                            // loading message.
                            view.onPayReset()
                        }

                        override fun handleFailure(response: DataResponse2<PayBillObject>) {
                            super.handleFailure(response)
                            // A server-side failure resets the view the same way as a thrown
                            // error.
                            view.onPayReset()
                        }
                    }))
        }
    }

    /**
     * Shows loading on the view immediately, so the view must be ready to display it.
     */
    fun loadPayConfig()

    fun pay(orderNumber: String, payType: OrderCreatePayType)
}
