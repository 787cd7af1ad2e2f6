/*
 * Sends a password change: both passwords are hashed, the token is added, and the request is
 * posted. On success the view's onPasswordChanged runs on the main thread.
 */
package com.dortatec.business.splash

import com.github.lanvetix.fast.a.Digest
import com.dortatec.business.base.Presenter
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.coupon.user.UserApi
import com.dortatec.sdk.coupon.user.params.InfoEditParams
import com.dortatec.sdk.http.ext.BaseResponse
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * ModifyPasswordPresenter
 * 修改密码
 */
interface ModifyPasswordPresenter : Presenter<ModifyPasswordView> {

    /**
     * 修改密码
     *
     * @param token        UserToken
     * @param oldPassword  旧密码
     * @param newPassword  新密码
     */
    fun changePassword(token: String, oldPassword: String, newPassword: String)

    class ModifyPasswordPresenterImpl(view: ModifyPasswordView) : Presenter.BasePresenter<ModifyPasswordView>(view),
            ModifyPasswordPresenter {

        override fun changePassword(token: String, oldPassword: String, newPassword: String) {
            // The loading indicator is shown before the request starts.
            view.showLoading("正在提交")
            // Both passwords are sent as hex SHA-256 digests and the token goes in as an extra
            // parameter. addSubscription registers the call so that unsubscribeAll can cancel it.
            addSubscription(ServiceCreator.createService(UserApi::class.java).passwordEditVerified(InfoEditParams()
                    .oldPassword(Digest.hex(oldPassword, "SHA-256"))
                    .newPassword(Digest.hex(newPassword, "SHA-256"))
                    .apply { put("token", token) })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpSubscriber<BaseResponse>(view) {
                        override fun onSuccess(data: BaseResponse) {
                            // The qualified this refers to the presenter's view, not the
                            // subscriber's.
                            this@ModifyPasswordPresenterImpl.view.onPasswordChanged()
                        }
                    }))
        }
    }
}
