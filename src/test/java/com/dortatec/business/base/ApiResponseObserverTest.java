/*
 * Feeds ApiResponse objects straight into ApiResponseObserver.handleResponse, with a fake view
 * that records toasts. Every code in HttpSubscriberTest.SESSION_CODES must empty the stored user
 * name and start LoginActivity. Status 1 only shows its message as a toast, and status 0 calls
 * onSuccess once. The observer's onSubscribed does nothing, and onSuccess counts calls in
 * successes.
 */
package com.dortatec.business.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dortatec.business.BusinessApplication;
import com.dortatec.business.app.PrefKeys;
import com.dortatec.business.splash.LoginActivity;
import com.dortatec.business.supports.HttpSubscriberTest;
import com.dortatec.business.supports.UserPreferences;
import com.dortatec.httplibrary.response.ApiResponse;

import io.reactivex.disposables.Disposable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The same session codes, in an RxJava 2 (v6) response, where status 0 is success. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BusinessApplication.class)
public class ApiResponseObserverTest {

    /**
     * JUnit makes a new test object per method, so toasts and successes start empty each time.
     */
    private final HttpSubscriberTest.FakeView view = new HttpSubscriberTest.FakeView();
    private int successes;
    private final ApiResponseObserver<ApiResponse> observer = new ApiResponseObserver<ApiResponse>(view, true) {
        @Override
        protected void onSubscribed(Disposable d) { }

        @Override
        protected void onSuccess() {
            successes++;
        }
    };

    @Before
    public void loggedIn() {
        // A non-empty user name lets the tests see whether it is cleared.
        UserPreferences.INSTANCE.putString(PrefKeys.USER_NAME, "token-1");
    }

    private Intent nextStarted() {
        // Takes the next started intent off the queue, or null if none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void sessionCodesClearTheUserAndOpenLogin() {
        for (int code : HttpSubscriberTest.SESSION_CODES) {
            // The previous code cleared the name, so it is set again before each code.
            UserPreferences.INSTANCE.putString(PrefKeys.USER_NAME, "token-1");
            observer.handleResponse(new ApiResponse(code, "登录已失效"));
            assertEquals("", UserPreferences.INSTANCE.getUserName());
            // Each code must start its own login, since nextStarted() took the previous intent.
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void otherStatusesOnlyShowTheMessage() {
        observer.handleResponse(new ApiResponse(1, "参数错误"));
        // Exactly one toast, carrying the server's message.
        assertEquals("[参数错误]", view.toasts.toString());
        assertEquals("token-1", UserPreferences.INSTANCE.getUserName());
        assertNull(nextStarted());
        assertEquals(0, successes);
    }

    @Test
    public void statusZeroIsSuccess() {
        observer.handleResponse(new ApiResponse(0, null));
        assertEquals(1, successes);
    }
}
