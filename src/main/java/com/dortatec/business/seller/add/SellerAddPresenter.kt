/*
 * Builds the add-seller request from the form values and sends it through the seller API. The call
 * is tracked with addSubscription, so the host's unsubscribeAll can cancel it. A loading indicator
 * is shown before the request. On success the indicator is dismissed and the server-assigned id is
 * handed to the view's onSellerAdded.
 */
package com.dortatec.business.seller.add

import com.github.lanvetix.fast.a.Digest
import com.dortatec.business.R
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.seller.SellerAddParams
import com.dortatec.sdk.coupon.seller.SellerApi
import com.dortatec.sdk.coupon.seller.SellerStatus
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.BaseResponse

interface SellerAddPresenter : Presenter<SellerAddView> {

    fun addSeller(name: String, password: String, phone: String, memo: String)

    class SellerAddPresenterImpl(view: SellerAddView) : Presenter.BasePresenter<SellerAddView>(view), SellerAddPresenter {

        override fun addSeller(name: String, password: String, phone: String, memo: String) {
            // The password is not sent as typed: Digest.hex with SHA-256 replaces it. Every new
            // seller starts in SellerStatus.NORMAL.
            val params = SellerAddParams()
                    .name(name)
                    .password(Digest.hex(password, "SHA-256"))
                    .status(SellerStatus.NORMAL)
                    .phone(phone)
                    .memo(memo)

            view.showLoading(view.hostActivity.getString(R.string.seller_adding))

            addSubscription(ServiceCreator.createService(SellerApi::class.java)
                    .add(params)
                    .compose(applySchedulers())
                    .subscribe(
                            object : HttpSubscriber<BaseResponse>(view) {
                                override fun onSuccess(response: BaseResponse) {
                                    view.dismissLoading()
                                    // The new seller's id is read from the "seller_id" field of
                                    // the response data.
                                    val id = response.dataJSON.getIntValue("seller_id")
                                    view.onSellerAdded(id)
                                }
                            }
                    ))

        }

    }

}
