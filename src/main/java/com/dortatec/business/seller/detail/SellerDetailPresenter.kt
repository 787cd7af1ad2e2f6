/*
 * Loads a seller's detail by id through the seller API and passes the returned object to the
 * view's showSeller. The request is registered with addSubscription, so the host's unsubscribeAll
 * in onDestroy cancels it.
 */
package com.dortatec.business.seller.detail

import com.dortatec.business.R
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.business.supports.getString2
import com.dortatec.sdk.coupon.commodity.IDParams
import com.dortatec.sdk.coupon.seller.SellerApi
import com.dortatec.sdk.coupon.seller.SellerDetailObject
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.DataResponse2

/**
 * Seller详情
 */
interface SellerDetailPresenter : Presenter<SellerDetailView> {

    fun loadDetail(id: Int)

    class SellerDetailPresenterImpl(view: SellerDetailView) : Presenter.BasePresenter<SellerDetailView>(view), SellerDetailPresenter {

        override fun loadDetail(id: Int) {
            view.showLoading(getString2(R.string.loading_detail_info))

            addSubscription(ServiceCreator.createService(SellerApi::class.java)
                    .detail(IDParams(id))
                    .compose(applySchedulers())
                    .subscribe(
                            object : HttpSubscriber<DataResponse2<SellerDetailObject>>(view) {
                                // The success path passes response.data straight to the view.
                                // Failures are left to HttpSubscriber and are not handled here.
                                override fun onSuccess(response: DataResponse2<SellerDetailObject>) {
                                    view.showSeller(response.data)
                                }
                            }
                    ))
        }
    }
}
