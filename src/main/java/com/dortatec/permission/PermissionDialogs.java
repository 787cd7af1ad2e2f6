/*
 * Builds the two AlertDialogs of a denied permission request. The rationale dialog names the
 * denied permissions through labels and passes the user's choice to the executor. The settings
 * dialog opens the app's system details page, and the activity reacts to the return in
 * onActivityResult.
 */
package com.dortatec.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.dortatec.business.R;
import com.dortatec.permission.callback.PermissionExecutor;
import com.dortatec.permission.callback.RequestExecutor;

/**
 * The two dialogs of a denied request: the rationale (ask again or give up) and the way to the
 * app's system settings after a permanent denial.
 */
public class PermissionDialogs {

    public static void showRationaleDialog(Activity activity, RequestExecutor executor, int requestCode, String... permissions) {
        showRationale(activity, executor, requestCode, permissions);
    }

    public static void showRationale(Activity activity, final PermissionExecutor executor, int requestCode, String... permissions) {
        // Not cancelable, so back presses and outside taps don't dismiss it; its buttons close it
        // and call execute or cancel.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.pm_rationale_title)
                .setMessage(activity.getString(R.string.pm_rationale_message, labels(activity, permissions)))
                .setCancelable(false)
                .setPositiveButton(R.string.pm_ask_again, (dialog, which) -> executor.execute())
                .setNegativeButton(R.string.pm_cancel, (dialog, which) -> executor.cancel())
                .show();
    }

    public static void showSettingDialog(Activity activity, int requestCode) {
        showSettingsGuide(activity, requestCode);
    }

    /**
     * Offers to open the app's page in the system settings; it is started for a result with the
     * request code.
     */
    public static void showSettingsGuide(final Activity activity, final int requestCode) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.pm_rationale_title)
                .setMessage(R.string.pm_setting_message)
                .setPositiveButton(R.string.pm_go_setting, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    // The return from the settings screen arrives in onActivityResult with this
                    // request code; the cancel button just closes the dialog.
                    activity.startActivityForResult(intent, requestCode);
                })
                .setNegativeButton(R.string.pm_cancel, null)
                .show();
    }

    private static String labels(Activity activity, String[] permissions) {
        PackageManager pm = activity.getPackageManager();
        StringBuilder text = new StringBuilder();
        for (String permission : permissions) {
            CharSequence label;
            try {
                // Uses the system's label for a permission it knows.
                label = pm.getPermissionInfo(permission, 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                // For a name the system doesn't know, keeps the text after the last dot, so
                // android.permission.CAMERA gives CAMERA; a name without a dot stays whole, since
                // lastIndexOf returns -1.
                label = permission.substring(permission.lastIndexOf('.') + 1);
            }
            if (text.length() > 0) {
                // Labels are joined with the ideographic comma, as in Camera、Microphone, with
                // nothing before the first.
                text.append('、');
            }
            text.append(label);
        }
        return text.toString();
    }
}
