/*
 * Receives the payment result Intent, stores it in a static slot and finishes at once;
 * WXApiHelper.handlePendingIntent later takes it from there. Both onCreate and onNewIntent store
 * the Intent, so the slot holds only the latest one until it is read.
 */
package com.dortatec.business.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 功能描述：微信支付回调Activity
 */

public class WXPayEntryActivity extends Activity {

    /**
     * AtomicReference makes the store and the take atomic; getAndSet(null) hands each stored
     * Intent out at most once.
     */
    private static AtomicReference<Intent> pendingIntent = new AtomicReference<>();

    public static Intent takePendingIntent() {
        return pendingIntent.getAndSet(null);
    }

    public static void setPendingIntent(final Intent intent) {
        pendingIntent.set(intent);
    }

    @Override
    public void finish() {
        // finish and startActivity each call the base method first, then the matching
        // ActivityStarter transition hook.
        super.finish();
        com.github.lanvetix.fast.app.ActivityStarter.finishTransition(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setPendingIntent(intent);
        finish();
    }

    @Override
    public void startActivity(final Intent intent) {
        super.startActivity(intent);
        com.github.lanvetix.fast.app.ActivityStarter.startTransition(this);
    }

}
