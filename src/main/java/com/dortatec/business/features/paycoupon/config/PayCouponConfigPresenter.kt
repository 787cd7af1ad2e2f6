/*
 * Sends the configuration screen's network requests through FeatureApi and reports their results
 * to the view. Each request shows loading first and is registered with addSubscription, so the
 * host can cancel all of them together through unsubscribeAll.
 */
package com.dortatec.business.features.paycoupon.config

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.JSONParams
import com.dortatec.sdk.coupon.feature.parser.FeatureApi
import com.dortatec.sdk.coupon.feature.parser.FeatureSetConfigObject
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.BaseResponse
import com.dortatec.sdk.http.ext.DataResponse2

interface PayCouponConfigPresenter : Presenter<PayCouponConfigView2> {

    class PayCouponConfigPresenterImpl(mView: PayCouponConfigView2) : Presenter.BasePresenter<PayCouponConfigView2>(mView), PayCouponConfigPresenter {
        private val configView: PayCouponConfigView2 = mView


        /**
         * Requests the QR pay coupon records with an empty JSONParams body and hands
         * rsp.data.records to the view on success. On failure, the base handling runs before the
         * view receives rsp.error.
         */
        fun fetchConfigs() {
            val couponApi = ServiceCreator.createService(FeatureApi::class.java)
            configView.showLoading(null)
            addSubscription(couponApi.fetchQrPayCouponRecords(JSONParams())
                    .compose(applySchedulers())
                    .subscribe(object:HttpSubscriber<DataResponse2<FeatureSetConfigObject>>(configView){

                        override fun onSuccess(rsp: DataResponse2<FeatureSetConfigObject>) {
                            configView.showRecords(rsp.data.records)
                        }

                        override fun handleFailure(rsp: DataResponse2<FeatureSetConfigObject>) {
                            super.handleFailure(rsp)
                            configView.showError(rsp.error)
                        }
                    }))

        }

        /**
         * Sends the id as the only parameter to deleteQrPayCoupon. On success, the list item at
         * position is removed, so position must still match the row that was picked.
         */
        fun fetchConfigDetail(id: Int, position: Int) {
            val couponApi = ServiceCreator.createService(FeatureApi::class.java)
            configView.showLoading(null)

            val params = JSONParams()
            params.put("id", id)
            addSubscription(couponApi.deleteQrPayCoupon(params)
                    .compose(applySchedulers())
                    .subscribe(object:HttpSubscriber<BaseResponse>(configView){
                        override fun onSuccess(response: BaseResponse) {
                            configView.removeItem(position)
                        }
                    }))
        }

    }
}
