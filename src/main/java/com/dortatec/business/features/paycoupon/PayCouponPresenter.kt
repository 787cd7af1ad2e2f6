/*
 * Drives a FeatureDetailView through the feature API: loadConfig fetches a feature's detail and
 * onAddSuccess sends an add request. Both create the service, send the id as JSON params, show
 * loading and register the subscription through addSubscription. On success they dismiss loading
 * and forward the result to the view. Failures are handled by HttpSubscriber, which receives the
 * same view.
 */
package com.dortatec.business.features.paycoupon

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.JSONParams
import com.dortatec.sdk.coupon.feature.parser.FeatureApi
import com.dortatec.sdk.coupon.feature.parser.FeatureDetailObject
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.BaseResponse
import com.dortatec.sdk.http.ext.DataResponse2

interface PayCouponPresenter : Presenter<FeatureDetailView> {

    fun loadConfig(id: Int)

    fun onAddSuccess(id: Int)

    class PayCouponPresenterImpl(private val mView: FeatureDetailView) : Presenter.BasePresenter<FeatureDetailView>(mView), PayCouponPresenter {

        override fun loadConfig(featureId: Int) {
            val service = ServiceCreator.createService(FeatureApi::class.java)
            val params = JSONParams()
            params.put("id", featureId)
            mView.showLoading(null)
            addSubscription(service.fetchFeatureDetail(params).compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<FeatureDetailObject>>(mView) {
                        public override fun onSuccess(response: DataResponse2<FeatureDetailObject>) {
                            mView.dismissLoading()
                            mView.showDetail(response.data)
                        }
                    }))
        }

        // The add request is sent here. The view's onAddSuccess runs only after the server answers
        // successfully, and it receives the same id that was sent.
        override fun onAddSuccess(id: Int) {
            val service = ServiceCreator.createService(FeatureApi::class.java)
            val params = JSONParams()
            params.put("id", id)
            mView.showLoading(null)
            addSubscription(service.addFeature(params)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<BaseResponse>(mView) {
                        public override fun onSuccess(response: BaseResponse) {
                            mView.dismissLoading()
                            // The view then opens the success screen with this id and finishes its
                            // host activity.
                            mView.onAddSuccess(id)
                        }

                    }))
        }
    }
}
