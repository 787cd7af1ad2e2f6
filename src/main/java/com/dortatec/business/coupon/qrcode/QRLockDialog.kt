/*
 * Shows a no-title dialog that asks for the login password and confirms it with the server before
 * letting a caller continue. After the view is inflated, the close, commit and password controls
 * are wired, and a LoadingView adapter bound to the same view supplies the loading indicator and
 * the host for HttpSubscriber. Commit checks for an empty password, then verifyPassword sends the
 * digest of the typed text; a true "is_true" reply dismisses the dialog and runs the success
 * listener. The companion show method attaches it under a fixed tag.
 */
package com.dortatec.business.coupon.qrcode

import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.business.supports.WindowUtils
import com.dortatec.business.supports.ToastUtils.showWarningToast
import com.dortatec.sdk.coupon.JSONParams
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.http.ext.BaseResponse
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

open class QRLockDialog : DialogFragment() {
    /**
     * Adapts this fragment to LoadingView so showLoading and HttpSubscriber can use it; activity!!
     * throws if called while the fragment is detached.
     */
    private val activityProvider = object : LoadingView.LoadingViewImpl() {
        override fun getHostActivity() = activity!!
    }

    protected lateinit var commitButton: Button
    protected lateinit var couponText: TextView
    protected lateinit var passwordInput: EditText

    private var successListener: (() -> Unit)? = null

    fun setOnSuccessListener(listener: () -> Unit) {
        successListener = listener
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_qr_lock, container, false)
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initViews runs before the adapter is initialised, so the fields it needs are already
        // set.
        initViews(view)
        activityProvider.initLoadingView(view)
    }

    private fun initViews(view: View) {
        val closeView: ImageView = view.findViewById<View>(R.id.close) as ImageView
        WindowUtils.setPaddingDp(activity as AppCompatActivity, closeView)
        closeView.setOnClickListener { dismiss() }

        commitButton = view.findViewById<View>(R.id.commit) as Button
        couponText = view.findViewById<View>(R.id.coupon) as TextView
        passwordInput = view.findViewById<View>(R.id.et_password) as EditText
        commitButton.setOnClickListener {
            if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                showWarningToast(activity, "请输入登录密码")
            } else {
                verifyPassword()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the listener stops the dialog from holding the caller's callback once it is
        // destroyed.
        successListener = null
    }

    /**
     * 验证密码输入
     */
    fun verifyPassword() {
        activityProvider.showLoading("正在请求")
        val jp = JSONParams()
        // The password is sent as the output of Digest.hex over the typed text with the "SHA-256"
        // algorithm name.
        jp.put("password", com.github.lanvetix.fast.a.Digest.hex(passwordInput.text.toString(), "SHA-256"))
        // The request runs on the io scheduler and reports back on the main thread, so the toast
        // and dismiss calls touch the UI safely.
        ServiceCreator.create(CouponApi::class.java).verifyPassword(jp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpSubscriber<BaseResponse>(activityProvider) {
                    override fun onSuccess(response: BaseResponse) {
                        val boolean = response.dataJSON.getBoolean("is_true")
                        if (boolean) {
                            // dismissAllowingStateLoss lets the dialog close even if the host
                            // state has already been saved, and the listener runs only after the
                            // dismiss call.
                            dismissAllowingStateLoss()
                            successListener?.invoke()
                        } else {
                            showWarningToast(activity, "密码错误")
                        }
                    }
                })
    }

    companion object {
        fun show(activity: AppCompatActivity, fragment: QRLockDialog) {
            // The fixed tag means every dialog shown this way is registered under the same name in
            // the fragment manager.
            fragment.show(activity.supportFragmentManager, "ecp.dialog.qr.lock")
        }
    }
}
