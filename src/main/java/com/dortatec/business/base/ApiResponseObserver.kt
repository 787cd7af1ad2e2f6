/*
 * Base RxJava observer for API calls that turns each response or failure into feedback on an
 * MvpView. onNext hands the response to handleResponse. For code 0 that calls onSuccess; for any
 * other code it shows the error and, for a set of account and token codes, clears the stored user
 * and restarts to login. Transport failures go through onError, which maps the throwable to a
 * message. Both completion and error dismiss the view's loading indicator.
 */
package com.dortatec.business.base

import android.text.TextUtils
import com.alibaba.fastjson.JSONException
import com.dortatec.business.R
import com.dortatec.business.BusinessApplication
import com.dortatec.business.supports.BuglyManager
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.getString2
import com.dortatec.httplibrary.response.ApiResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.SocketTimeoutException
import java.util.Locale

/**
 * Api响应处理
 */
abstract class ApiResponseObserver<T : ApiResponse> protected constructor(
        private val view: MvpView<*>,
        private val showErrorToast: Boolean = true
) : Observer<ApiResponse> {

    private val timeoutMessage = getString2(R.string.net_work_time_out)
    private val networkErrorMessage = getString2(R.string.net_work_error)
    private val parseErrorMessage = getString2(R.string.json_parse_error)
    private val LOGIN_EXPIRED_CODE = 501
    private val FORCE_LOGOUT_CODE = 502
    private val ACCOUNT_FROZEN_CODE = 10004
    private val ACCOUNT_LOCKED_CODE = 10005
    private val DEVICE_OFFLINE_CODE = 31000
    private val TOKEN_EXPIRED_CODE = 31001
    private val TOKEN_INVALID_CODE = 31002
    private val PASSWORD_ERROR_CODE = 31003

    override fun onSubscribe(d: Disposable) {
        onSubscribed(d)
    }

    /**
     * Reports the throwable, then classifies its cause if there is one, or else the throwable
     * itself. A cause that is a fastjson JSONException maps straight to the parse message. Any
     * exception thrown while classifying falls back to the network message.
     */
    private fun getErrorMessage(e: Throwable): String {
        // 上报异常
        BuglyManager.reportException(e)
        try {
            var error = e.cause
            if (error != null) {
                if (error is JSONException) {
                    return parseErrorMessage
                }
                return classifyError(error)
            }
            return classifyError(e)
        } catch (exceptionDefaultIsNetworkError: Throwable) {
            return networkErrorMessage // 异常时默认为网络错误
        }
    }

    /**
     * The checks run in order on the upper-cased message and toString. A message of "Socket
     * closed" becomes "SOCKET CLOSED" and yields an empty string, which onError treats as no
     * toast. A SocketTimeoutException, or a message containing TIMEOUT, gives the timeout text.
     */
    private fun classifyError(error: Throwable): String {
        val message = error.message.toString().uppercase(Locale.US)
        val string = error.toString().uppercase(Locale.US)
        return when {
            message.contains("CANCELED") || message.contains("SOCKET CLOSED") || message.contains("SOCKET IS CLOSED") -> {
                ""
            }
            error is SocketTimeoutException || message.contains("ETIMEDOUT") || message.contains("TIMEOUT") -> {
                timeoutMessage
            }
            string.contains("SERVER ERROR") || message.contains("SERVER ERROR") -> {
                timeoutMessage
            }
            string.contains("FASTJSON") || message.contains("FASTJSON") -> {
                parseErrorMessage
            }
            else -> {
                networkErrorMessage
            }
        }
    }

    private fun dismissLoading() {
        view.dismissLoading()
    }

    /**
     * 订阅时调用
     */
    protected abstract fun onSubscribed(d: Disposable)

    /**
     * 底层数据成功时调用
     */
    protected abstract fun onSuccess()

    /**
     * 当返回码为异常时
     */
    protected open fun showError(code: Int, message: String) {
        view.showToast(message)
    }

    /**
     * 处理响应
     */
    open fun handleResponse(response: T) {
        // A null code is not 0, so it takes the error path. It is passed on as 0, with an empty
        // message if the message is null too.
        val code = response.code
        if (code == 0) {
            onSuccess()
        } else {
            // The logout handling sits in finally so it still runs when a showError override
            // throws.
            try {
                showError(response.code ?: 0, response.message ?: "")
            } finally {
                // 处理登录过期
                if (isLogoutCode(response.code ?: 0)) {
                    UserPreferences.clearUserInfo()
                    val context = view.context.applicationContext
                    (context as BusinessApplication).restartToLogin()
                } else if (response.code != null
                        && LOGIN_EXPIRED_CODE == response.code
                        && TextUtils.isEmpty(UserPreferences.getUserName())) {
                    val context = view.context.applicationContext
                    (context as BusinessApplication).restartToLogin()
                }
            }
        }
    }

    /**
     * Matches eight codes: 501, 502, 10004, 10005, and 31000 through 31003.
     */
    private fun isLogoutCode(responseCode: Int) = when(responseCode) {
        FORCE_LOGOUT_CODE, LOGIN_EXPIRED_CODE, ACCOUNT_FROZEN_CODE, ACCOUNT_LOCKED_CODE,
        DEVICE_OFFLINE_CODE, TOKEN_EXPIRED_CODE, TOKEN_INVALID_CODE, PASSWORD_ERROR_CODE -> true
        else -> false
    }

    override fun onComplete() {
        dismissLoading()
    }

    override fun onError(e: Throwable) {
        dismissLoading()
        e.printStackTrace()
        val message = getErrorMessage(e)
        if (showErrorToast && !TextUtils.isEmpty(message)) {
            view.showToast(message)
        }
    }

    override fun onNext(data: ApiResponse) {
        // The cast to T is unchecked, so it is not verified here.
        handleResponse(data as T)
    }

}
