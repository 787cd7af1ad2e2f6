/*
 * Finishes the activity once five minutes pass without onActivity() being called. Counting starts
 * at construction, and shutdown() cancels it.
 */
package com.dortatec.business.zbar.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码页无操作计时：五分钟内没有扫到结果就关闭页面。
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(final Activity activity) {
        finisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    /**
     * Starts the count again.
     */
    public void onActivity() {
        // Removing first keeps a single pending finish, so each call restarts the count rather
        // than adding a second timer.
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
