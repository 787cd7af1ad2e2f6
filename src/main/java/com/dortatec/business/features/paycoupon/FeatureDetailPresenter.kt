/*
 * Fetches one feature's detail and hands it to a PayCouponFeatureView, wrapping the request in the
 * view's loading state. loadDetail creates the API service and sends the id as JSON params. It
 * registers the subscription so the owner can cancel it later through unsubscribeAll.
 */
package com.dortatec.business.features.paycoupon

import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.JSONParams
import com.dortatec.sdk.coupon.feature.parser.FeatureApi
import com.dortatec.sdk.coupon.feature.parser.FeatureDetailObject
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2

interface FeatureDetailPresenter : Presenter<PayCouponFeatureView> {


    class FeatureDetailPresenterImpl(private val mView: PayCouponFeatureView) : Presenter.BasePresenter<PayCouponFeatureView>(mView), FeatureDetailPresenter {

        fun loadDetail(featureId: Int) {
            val service = ServiceCreator.createService(FeatureApi::class.java)
            val params = JSONParams()
            params.put("id", featureId)
            // Loading is shown before subscribing and dismissed only in onSuccess; failures are
            // left to HttpSubscriber, which is given the same view.
            mView.showLoading(null)
            addSubscription(service.fetchFeatureDetail(params).compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<DataResponse2<FeatureDetailObject>>(mView) {
                        public override fun onSuccess(response: DataResponse2<FeatureDetailObject>) {
                            mView.dismissLoading()
                            mView.showFeature(response.data)
                        }
                    }))
        }

    }
}
