package com.dortatec.permission;

import android.app.Activity;
import android.content.Context;

/**
 * Single-permission check and the request calls under the names some screens use; see
 * {@link Permissions}.
 */
public class PermissionHelper {

    public static boolean hasPermission(Context context, String permission) {
        return EasyPermission.hasPermissions(context, new String[]{permission});
    }

    public static void request(Activity activity, int requestCode, String[] permissions) {
        Permissions.request(activity, requestCode, permissions);
    }

    public static void dispatchResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Permissions.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
