/*
 * Handles back-key presses: a lone press shows the message toast and records its uptime, and a
 * second press within two seconds finishes the activity.
 */
package com.github.lanvetix.fast;

import android.app.Activity;
import android.os.SystemClock;
import android.support.annotation.StringRes;
import android.view.KeyEvent;

import com.github.lanvetix.fast.widget.IosToast;

/**
 * 退出确认：两秒内连按两次返回键才关闭 Activity，第一次只提示。
 * 在 Activity.onKeyDown 中调用 {@link #onKeyDown(int, KeyEvent)}。
 */
public class ExitTracker {

    private static final long INTERVAL = 2000;

    private final Activity activity;
    private final int messageRes;
    /**
     * Zero until the first press, so that first press can never finish the activity.
     */
    private long lastPressed;

    public ExitTracker(Activity activity, @StringRes int messageRes) {
        this.activity = activity;
        this.messageRes = messageRes;
    }

    /**
     * @return 返回键按下时为 true（已处理），其他按键为 false
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        // For example, presses at 10,000 and 11,500 ms uptime finish the activity; a second press
        // at 12,500 ms only shows the toast again and restarts the window.
        if (lastPressed != 0 && now - lastPressed <= INTERVAL) {
            activity.finish();
        } else {
            lastPressed = now;
            IosToast.create(activity).show(activity.getString(messageRes));
        }
        return true;
    }
}
