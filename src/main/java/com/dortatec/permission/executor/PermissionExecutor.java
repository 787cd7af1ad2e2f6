package com.dortatec.permission.executor;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.dortatec.permission.Permissions;
import com.dortatec.permission.callback.RequestExecutor;

/**
 * The pending part of one denied request.
 */
public class PermissionExecutor implements RequestExecutor {

    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;
    private final boolean never;

    public PermissionExecutor(Activity activity, int requestCode, String[] permissions, boolean never) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.never = never;
    }

    /**
     * Asks for the denied permissions again.
     */
    @Override
    public void execute() {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Reports the denial to the screen's annotated methods.
     */
    @Override
    public void cancel() {
        Permissions.dispatchDenied(activity, requestCode, never);
    }
}
