/*
 * RxJava subscriber that turns server responses and errors into feedback on an MvpView. onNext
 * casts each value to T and hands it to handleResponse, which sends successes to the abstract
 * onSuccess and failures to handleFailure. For a fixed set of codes it then clears saved user info
 * and restarts to the login screen. onError hides loading, maps the throwable to a message and
 * toasts it, onCompleted hides loading, and showErrorToast gates every toast.
 */
package com.dortatec.business.supports;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.dortatec.business.BusinessApplication;
import com.dortatec.business.R;
import com.dortatec.business.base.MvpView;
import com.dortatec.sdk.http.ext.BaseResponse;

import java.net.SocketTimeoutException;
import java.util.Locale;

import rx.Subscriber;

public abstract class HttpSubscriber<T extends BaseResponse> extends Subscriber {

    /**
     * These messages are resolved once, when the class is first loaded.
     */
    private static final String NET_TIMEOUT_MESSAGE = AndroidUtilsKt.getString2(R.string.net_work_time_out);
    private static final String NETWORK_ERROR_MESSAGE = AndroidUtilsKt.getString2(R.string.net_work_error);
    private static final String JSON_ERROR_MESSAGE = AndroidUtilsKt.getString2(R.string.json_parse_error);

    private boolean showErrorToast = true;
    private final MvpView<?> view;

    public HttpSubscriber(MvpView<?> view) {
        this.view = view;
    }

    public HttpSubscriber(MvpView<?> view, boolean showErrorToast) {
        this.view = view;
        this.showErrorToast = showErrorToast;
    }

    /**
     * Reports the throwable, then classifies its cause when there is one, since the cause holds
     * the underlying failure; a JSONException cause maps straight to the parse message. Anything
     * thrown while classifying falls back to the generic network message.
     */
    private String getErrorMessage(Throwable throwable) {
        BuglyManager.INSTANCE.reportException(throwable);
        try {
            Throwable cause = throwable.getCause();
            if (cause != null) {
                if (cause instanceof JSONException) {
                    return JSON_ERROR_MESSAGE;
                }
                return classifyErrorMessage(cause);
            }
            return classifyErrorMessage(throwable);
        } catch (Throwable ignore) {
            // nothing
        }

        return NETWORK_ERROR_MESSAGE;
    }

    private void hideLoading() {
        if (view != null) {
            view.dismissLoading();
        }
    }

    /**
     * A code in this set makes handleResponse clear user info and restart to login, and makes
     * handleFailure skip the toast when the application flag is set.
     */
    private boolean isAuthErrorCode(int errorCode) {
        return errorCode == 502 ||
                errorCode == 501 ||
                errorCode == 10004 ||
                errorCode == 10005 ||
                errorCode == 31000 ||
                errorCode == 31001 ||
                errorCode == 31002 ||
                errorCode == 31003;
    }

    private static String classifyErrorMessage(Throwable throwable) {
        // String.valueOf turns a null message into the text null, and Locale.US keeps upper-casing
        // independent of the device locale, so matching ignores case.
        String message = String.valueOf(throwable.getMessage()).toUpperCase(Locale.US);
        String toString = String.valueOf(throwable.toString()).toUpperCase(Locale.US);

        // Cancelled calls and closed sockets yield null, and this check comes first so that they
        // are never reported as timeouts.
        if (message.contains("CANCELED") || message.contains("SOCKET CLOSED") || message.contains("SOCKET IS CLOSED")) {
            return null;
        }

        // 连接超时提示
        if (throwable instanceof SocketTimeoutException || message.contains("ETIMEDOUT") || message.contains("TIMEOUT")) {
            return NET_TIMEOUT_MESSAGE;
        }

        if (toString.contains("SERVER ERROR") || message.contains("SERVER ERROR")) {
            return NET_TIMEOUT_MESSAGE;
        }

        if (toString.contains("FASTJSON") || message.contains("FASTJSON")) {
            return JSON_ERROR_MESSAGE;
        }

        return NETWORK_ERROR_MESSAGE;
    }

    /**
     * Handle response with success status.
     *
     * @param response the response.
     */
    public abstract void onSuccess(T response);

    /**
     * Handle response with failure status.
     *
     * @param response the response.
     */
    public void handleFailure(T response) {
        if (isAuthErrorCode(response.code)) {
            // When the application's flag is set, only the loading indicator is dismissed and no
            // toast is shown.
            if (((BusinessApplication) view.getContext().getApplicationContext()).createAtomicFlag().get()) {
                view.dismissLoading();
            } else {
                if (showErrorToast) {
                    view.showToast(response.error);
                }
            }
        } else {
            if (showErrorToast) {
                view.showToast(response.error);
            }
        }
    }

    public void handleResponse(T response) {
        if (response.isSuccess()) {
            onSuccess(response);
        } else {
            // The finally block runs the session handling even if handleFailure throws.
            try {
                handleFailure(response);
            } finally {
                if (isAuthErrorCode(response.code)) {
                    UserPreferences.INSTANCE.clearUserInfo(true);
                    ((BusinessApplication) view.getContext().getApplicationContext()).restartToLogin();
                } else {
                    if (501 == response.code && TextUtils.isEmpty(UserPreferences.INSTANCE.getUserName())) {
                        ((BusinessApplication) view.getContext().getApplicationContext()).restartToLogin();
                    }
                }
            }
        }
    }

    @Override
    public void onCompleted() {
        hideLoading();
    }

    @Override
    public void onError(Throwable throwable) {
        hideLoading();
        throwable.printStackTrace();

        String errorMessage = getErrorMessage(throwable);
        if (showErrorToast) {
            view.showToast(errorMessage);
        }
    }

    /**
     * The superclass is raw, so values arrive as Object and are cast to T without a check.
     */
    @Override
    public void onNext(Object response) {
        //noinspection unchecked
        handleResponse((T) response);
    }

}
