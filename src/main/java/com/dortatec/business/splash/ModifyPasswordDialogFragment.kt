/*
 * Shows a dialog for changing the password and sends the result to the presenter. newInstance puts
 * the token and old password into the arguments bundle, and onViewCreated reads them back into
 * fields and binds the form through the listener. Once the form is valid, the listener passes the
 * new password, with those fields, to the presenter. On success it runs the callback set by
 * showForResult, or shows a toast if there is none, and then dismisses. onDestroy cancels the
 * presenter's subscriptions.
 */
package com.dortatec.business.splash

import android.app.Activity
import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R

class ModifyPasswordDialogFragment : DialogFragment() {

    /**
     * The listener must be declared before presenter, because property initializers run top to
     * bottom and presenter's constructor receives this object as its view.
     */
    private val listener = object : ModifyPasswordView.ModifyPasswordViewImpl() {

        override fun getHostActivity(): Activity
            = this@ModifyPasswordDialogFragment.activity!!

        // Uses the token and oldPassword fields, which stay empty strings until onViewCreated has
        // read the arguments.
        override fun onNewPasswordReady(newPW: String) {
            presenter.changePassword(token, oldPassword, newPW)
        }

        override fun onPasswordChanged() {
            if (onSuccessCallback != null) {
                onSuccessCallback?.invoke()
            } else {
                showToastMessage("修改密码成功,请重新登录！")
            }
            dismiss()
        }
    }

    private val presenter: ModifyPasswordPresenter = ModifyPasswordPresenter.ModifyPasswordPresenterImpl(listener)
    // 旧密码
    var oldPassword: String = ""
        private set
    // UserToken
    var token: String = ""
        private set
    // 回调
    private var onSuccessCallback: (() -> Unit)? = null

    fun show(manager: FragmentManager?) {
        super.show(manager, "ModifyPWDialogFragment")
    }

    /**
     * The callback is stored before showing, so it is already set when a success arrives and
     * replaces the default toast.
     */
    fun showForResult(manager: FragmentManager?, onSuccess: () -> Unit) {
        onSuccessCallback = onSuccess
        show(manager)
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default dialog theme, and STYLE_NO_TITLE drops the title area.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_modify_pw, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a password change still running, so its result never reaches a detached dialog.
        presenter.unsubscribeAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no arguments bundle the dialog dismisses itself and returns before any view is
        // bound, so the commit button never gets a click handler.
        arguments ?: return dismiss()
        listener.initLoadingView(view)
        // 参数检查
        oldPassword = arguments!!.getString("old_password")
        token = arguments!!.getString("token")
    }

    companion object {

        fun newInstance(token: String, oldPassword: String): ModifyPasswordDialogFragment {
            val fragment = ModifyPasswordDialogFragment()
            val arguments = Bundle()
            arguments.putString("old_password", oldPassword)
            arguments.putString("token", token)
            fragment.arguments = arguments
            return fragment
        }
    }

}
