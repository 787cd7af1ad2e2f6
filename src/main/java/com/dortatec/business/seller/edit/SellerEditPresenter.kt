/*
 * Turns save and delete requests from the form into calls to SellerApi.edit; deleting is an edit
 * that only sets the status to DELETED. Each method builds SellerEditParams, shows a loading
 * message on the view and composes applySchedulers. It then subscribes with an HttpSubscriber
 * bound to the view and registers the subscription with addSubscription. The view's success
 * callback runs only from onSuccess.
 */
package com.dortatec.business.seller.edit

import android.text.TextUtils
import com.dortatec.business.R
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.business.supports.getString2
import com.dortatec.sdk.coupon.seller.SellerApi
import com.dortatec.sdk.coupon.seller.SellerEditParams
import com.dortatec.sdk.coupon.seller.SellerStatus
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.BaseResponse

interface SellerEditPresenter : Presenter<SellerEditView> {

    fun deleteSeller(id: Int)

    fun updateSeller(id: Int, status: Int, name: String, password: String, phone: String, memo: String)

    class SellerEditPresenterImpl(view: SellerEditView)
            : Presenter.BasePresenter<SellerEditView>(view), SellerEditPresenter {

        override fun deleteSeller(id: Int) {
            val params = SellerEditParams()
            // Only id and the DELETED status are sent; the other fields are left unset.
            params.id(id).status(SellerStatus.DELETED)
            view.showLoading(R.string.deleting.getString2())
            addSubscription(ServiceCreator.createService(SellerApi::class.java)
                    .edit(params)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {

                        override fun onSuccess(result: BaseResponse) {
                            view.onDeleteSuccess()
                        }
                    })
            )
        }

        override fun updateSeller(id: Int, status: Int, name: String, password: String, phone: String, memo: String) {
            val params = SellerEditParams()
            // status arrives as the int from the view and is turned back into a SellerStatus with
            // fromCode.
            params.id(id).status(SellerStatus.fromCode(status))
            // An empty name is not put into params at all.
            if (!TextUtils.isEmpty(name)) {
                params.name(name)
            }
            // An empty password means no change is sent; otherwise only the SHA-256 hex digest
            // goes into params, never the plain text.
            if (!TextUtils.isEmpty(password)) {
                val encryptedPassword = com.github.lanvetix.fast.a.Digest.hex(password, "SHA-256")
                params.password(encryptedPassword)
            }
            // Unlike name and password, memo and phone are always set, even when empty.
            params.memo(memo)
            params.phone(phone)
            view.showLoading(R.string.loading_detail_info.getString2())
            addSubscription(ServiceCreator.createService(SellerApi::class.java)
                    .edit(params)
                    .compose(applySchedulers())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {

                        override fun onSuccess(result: BaseResponse) {
                            view.onSaveSuccess()
                        }
                    })
            )
        }
    }
}
