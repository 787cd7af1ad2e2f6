/*
 * Presenter for the add-configuration screen. submit creates a FeatureApi client, shows loading,
 * and sends the parameters through applySchedulers. The subscription is registered with
 * addSubscription so it can be released later.
 */
package com.dortatec.business.features.paycoupon.config

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.feature.parser.FeatureApi
import com.dortatec.sdk.coupon.feature.params.QrPayCouponSetParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.BaseResponse

interface PayCouponAddContract : Presenter<PayCouponConfigView> {

    class PayCouponAddPresenter(mView: PayCouponConfigView) : Presenter.BasePresenter<PayCouponConfigView>(mView), PayCouponAddContract {

        /**
         * A second typed reference to the same view that the base presenter receives.
         */
        private val view4: PayCouponConfigView = mView
        /**
         * 保存优惠券
         */
        fun submit(params: QrPayCouponSetParams) {
            val featureApi = ServiceCreator.createService(FeatureApi::class.java)
            // The null argument is passed straight to showLoading; HttpSubscriber is given the
            // same view, and only the success path is overridden here.
            view4.showLoading(null)
            addSubscription(featureApi.setQrPayCoupon(params)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view4) {
                        override fun onSuccess(response: BaseResponse) {
                            // Closes the screen with a result; nothing in the response body is
                            // read.
                            view4.finishWithResult()
                        }
                    }))
        }

    }

}
