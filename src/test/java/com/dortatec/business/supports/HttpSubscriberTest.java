/*
 * Feeds BaseResponse objects straight into HttpSubscriber.handleResponse and watches the effects
 * through a FakeView, the stored user name and the next started activity. The @Before step stores
 * a token as the user name, so an empty name afterwards shows the session was ended. Session codes
 * must clear it and start LoginActivity, code 10001 must only toast its message, and code 0 must
 * reach onSuccess.
 */
package com.dortatec.business.supports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dortatec.business.BusinessApplication;
import com.dortatec.business.app.PrefKeys;
import com.dortatec.business.base.MvpView;
import com.dortatec.business.base.Presenter;
import com.dortatec.business.splash.LoginActivity;
import com.dortatec.sdk.http.ext.BaseResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A session code in an RxJava 1 response logs the user out and returns to login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BusinessApplication.class)
public class HttpSubscriberTest {

    /**
     * The eight codes expected to end a session; 10001, which is not among them, must leave it
     * alone.
     */
    public static final int[] SESSION_CODES = {501, 502, 10004, 10005, 31000, 31001, 31002, 31003};

    /** A screen that records its toasts. */
    public static class FakeView implements MvpView<Presenter> {
        public final List<String> toasts = new ArrayList<>();

        /**
         * With no host activity, started activities are read from the application shadow in
         * nextStarted().
         */
        @Override public Activity getHostActivity() { return null; }
        @Override public void showLoading(String message) { }
        @Override public void dismissLoading() { }
        @Override public void showToast(String message) { toasts.add(message); }
        @Override public void showLongToast(String message) { }
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
    }

    private final FakeView view = new FakeView();
    private final List<BaseResponse> succeeded = new ArrayList<>();
    /**
     * Records each success so the tests can count what reached onSuccess.
     */
    private final HttpSubscriber<BaseResponse> subscriber = new HttpSubscriber<BaseResponse>(view) {
        @Override
        public void onSuccess(BaseResponse response) {
            succeeded.add(response);
        }
    };

    @Before
    public void loggedIn() {
        UserPreferences.INSTANCE.putString(PrefKeys.USER_NAME, "token-1");
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void sessionCodesClearTheUserAndOpenLogin() {
        for (int code : SESSION_CODES) {
            // The token is stored again on each turn because the previous code cleared it.
            UserPreferences.INSTANCE.putString(PrefKeys.USER_NAME, "token-1");
            subscriber.handleResponse(new BaseResponse(code, "登录已失效", new JSONObject()));
            assertEquals("", UserPreferences.INSTANCE.getUserName());
            // getNextStartedActivity removes the intent it returns, so each turn checks the start
            // made by its own code.
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        assertTrue(view.toasts.contains("登录已失效"));
    }

    @Test
    public void otherFailuresOnlyShowTheMessage() {
        subscriber.handleResponse(new BaseResponse(10001, "余额不足", new JSONObject()));
        // Comparing the list's text pins exactly one toast carrying the server message.
        assertEquals("[余额不足]", view.toasts.toString());
        assertEquals("token-1", UserPreferences.INSTANCE.getUserName());
        // Null means no activity was started.
        assertNull(nextStarted());
        assertTrue(succeeded.isEmpty());
    }

    /** The application's start sets the v5 API's success status to 0. */
    @Test
    public void successCodeReachesOnSuccess() {
        subscriber.handleResponse(new BaseResponse(0, "", new JSONObject()));
        assertEquals(1, succeeded.size());
        assertTrue(view.toasts.isEmpty());
    }
}
