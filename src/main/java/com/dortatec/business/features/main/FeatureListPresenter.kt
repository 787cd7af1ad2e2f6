/*
 * Loads the feature list for one tab and pushes the result into a FeatureListView. loadFeatures
 * sends the option in a JSON body through the feature API service and shows loading before the
 * call. On success it dismisses loading and hands the records to the view. On failure it runs the
 * inherited failure handling and then shows the error text.
 */
package com.dortatec.business.features.main

import com.dortatec.business.base.Presenter.BasePresenter
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.JSONParams
import com.dortatec.sdk.coupon.feature.parser.FeatureApi
import com.dortatec.sdk.coupon.feature.parser.FeatureItemsObject
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2

interface FeatureListPresenter : Presenter<FeatureListView> {
    fun loadFeatures(option: Int)

    class FeatureListPresenterImpl constructor(private val mView: FeatureListView) : BasePresenter<FeatureListView>(mView), FeatureListPresenter {

        override fun loadFeatures(option: Int) {
            val api = ServiceCreator.createService(FeatureApi::class.java)
            val params = JSONParams()
            // The option is the FeatureTab type code: 1 for my features, 2 for the full list.
            params.put("option", option)
            mView.showLoading(null)
            // Registering with addSubscription lets unsubscribeAll, called from the fragment's
            // onDestroy, cancel a request that is still running.
            addSubscription(
                    api.fetchAdvancedFeatures(params)
                            .compose(applySchedulers())
                            .subscribe(object : HttpSubscriber<DataResponse2<FeatureItemsObject>>(mView) {

                                override fun onSuccess(response: DataResponse2<FeatureItemsObject>) {
                                    mView.dismissLoading()
                                    mView.showFeatures(response.data.records)
                                }

                                override fun handleFailure(response: DataResponse2<FeatureItemsObject>) {
                                    super.handleFailure(response)
                                    mView.showError(response.error)
                                }
                            }))
        }
    }
}
