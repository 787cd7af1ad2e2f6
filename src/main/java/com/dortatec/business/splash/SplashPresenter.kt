/*
 * Implements the splash screen's login presenter, which moves data between UserPreferences, the
 * login and message APIs, and a ChangePasswordView. restoreLoginInfo fills the form from stored
 * values. login sends the mall id, username and hashed password, then either returns the result to
 * the view or stores the session. After storing the session it opens the hotel screen, or first
 * fetches unread messages and then opens the main screen. Each request is registered with
 * addSubscription and run through applySchedulers.
 */
package com.dortatec.business.splash

import com.alibaba.fastjson.JSONObject
import com.github.lanvetix.fast.a.Digest
import com.dortatec.business.R
import com.dortatec.business.accounts.password.PasswordValidator
import com.dortatec.business.app.PrefKeys.AppConfigStore
import com.dortatec.business.base.Presenter
import com.dortatec.business.main.basic.MainActivity
import com.dortatec.business.main.hotel.HotelMainActivity
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getString2
import com.dortatec.sdk.coupon.message.MessageApi
import com.dortatec.sdk.coupon.message.inbox.Mailbox
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.coupon.user.UserApi
import com.dortatec.sdk.coupon.user.login.LoginModel
import com.dortatec.sdk.coupon.user.params.LoginParams
import com.dortatec.sdk.http.ext.DataResponse2
import rx.Observable

interface SplashPresenter : Presenter<ChangePasswordView> {

    fun restoreLoginInfo()

    fun login(editUserInfo: ChangePasswordView.EditUserConfig)

    fun saveMallId(mallId: String?)

    fun saveCredentials(mallId: String, username: String, password: String)

    class SplashPresenterImpl(view: ChangePasswordView) : Presenter.BasePresenter<ChangePasswordView>(view), SplashPresenter {

        private fun saveLoginType(loginType: Int) {
            UserPreferences.putInt(AppConfigStore.loginTypeKey, loginType)
        }

        // Writes the login type and the id pair in one putAll call, so both values come from the
        // same mailbox response.
        private fun saveLoginType(loginType: Int, idPair: Int) {
            UserPreferences.putAll(hashMapOf(
                    AppConfigStore.loginTypeKey to loginType,
                    AppConfigStore.idPairKey to idPair
            ))
        }

        override fun restoreLoginInfo() {
            // Any key never stored reads back as an empty string, so the form opens with blank
            // fields rather than nulls.
            val mallId: String = UserPreferences.getString(AppConfigStore.mallIdKey, "")
            val username: String = UserPreferences.getString(AppConfigStore.usernameKey, "")
            val password: String = UserPreferences.getString(AppConfigStore.passwordKey, "")
            val mailId: String = UserPreferences.getString(AppConfigStore.mailIdKey, "")
            view.fillForm(mallId, username, password, mailId)
        }

        override fun login(editUserInfo: ChangePasswordView.EditUserConfig) {
            val params = LoginParams()
                    .mallId(editUserInfo.mallId)
                    .username(editUserInfo.username)
                    .password(Digest.hex(editUserInfo.password, "SHA-256"))
            addSubscription(ServiceCreator.create(UserApi::class.java)
                    .login(params)
                    .compose(applySchedulers())
                    .doOnSubscribe {
                        saveCredentials(editUserInfo.mallId, editUserInfo.username, editUserInfo.password)
                        UserPreferences.clearUserInfo(false)
                        view.showLoading(R.string.logining.getString2())
                    }
                    .subscribe(object : HttpSubscriber<DataResponse2<LoginModel>>(view) {
                        override fun onSuccess(response: DataResponse2<LoginModel>) {
                            val loginModel = response.data
                            // When the validator rejects the entered password, no login data is
                            // saved and nothing navigates; the view gets the model and the plain
                            // password instead, with loading dismissed and commit re-enabled.
                            if (!PasswordValidator.isValid(editUserInfo.password)) {
                                view.dismissLoading()
                                view.setCommitEnabled(true)
                                view.onPasswordChanged(loginModel, editUserInfo.password)
                            } else {
                                saveLoginInfo(loginModel)

                                // The hotel branch dismisses loading itself; the other branch
                                // leaves the dialog up until fetchMessages finishes.
                                if (UserPreferences.isHotelForeground()) {
                                    view.dismissLoading()
                                    view.navigateTo(HotelMainActivity::class.java)
                                } else {
                                    fetchMessages()
                                }
                            }
                        }

                        override fun handleFailure(response: DataResponse2<LoginModel>) {
                            super.handleFailure(response)
                            view.dismissLoading()
                            view.setCommitEnabled(true)
                        }

                        // This is empty, so completing the login stream does nothing by itself;
                        // each result branch handles loading and the commit button.
                        override fun onCompleted() = Unit

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.dismissLoading()
                            view.setCommitEnabled(true)
                        }
                    }))
        }

        private fun fetchMessages() {
            val params = JSONObject()
            params["content"] = true
            addSubscription(ServiceCreator.create(MessageApi::class.java)
                    .unreadRecords(params)
                    .compose(applySchedulers())
                    .onErrorResumeNext(Observable.empty())
                    .subscribe(object : HttpSubscriber<DataResponse2<Mailbox>>(view) {
                        override fun onSuccess(response: DataResponse2<Mailbox>) {
                            // The `!!` throws if the mailbox has no system entry.
                            saveLoginType(response.data.typeNumber, response.data.system!!.count)
                        }

                        override fun onCompleted() {
                            view.dismissLoading()
                            view.navigateTo(MainActivity::class.java)
                        }

                        // This saves login type 0 without an id pair and dismisses loading, but it
                        // does not navigate.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            saveLoginType(0)
                            view.dismissLoading()
                        }
                    }))
        }

        fun saveLoginInfo(login: LoginModel) {
            // configItem may be null; then telephone, official URL and agreement are all put into
            // the map as null.
            val config = login.userInfo.configItem
            UserPreferences.putAll(hashMapOf(
                    AppConfigStore.tokenKey to login.token,
                    AppConfigStore.roleKey to login.role,
                    AppConfigStore.userGroupKey to login.userGroup,
                    AppConfigStore.telephoneKey to config?.telephone,
                    AppConfigStore.officialUrlKey to config?.officialUrl,
                    AppConfigStore.agreementKey to config?.agreement
            ))
            UserPreferences.saveUserInfo(login.userInfo)
        }

        override fun saveMallId(mallId: String?) {
            // A null mall id is ignored, so the value already stored is kept.
            if (mallId != null) UserPreferences.putString(AppConfigStore.mallIdKey, mallId)
        }

        // Only the mall id and username are written here.
        override fun saveCredentials(mallId: String, username: String, password: String) {
            UserPreferences.putAll(hashMapOf(
                    AppConfigStore.mallIdKey to mallId,
                    AppConfigStore.usernameKey to username
            ))
        }
    }
}
