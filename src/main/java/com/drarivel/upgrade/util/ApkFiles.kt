/*
 * Checks storage state and whether a downloaded archive is a different build of this app, and
 * deletes archives that fail that check. deleteIfInvalid relies on isNewerApk, which returns false
 * instead of throwing on missing files or read errors.
 */
package com.drarivel.upgrade.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import java.io.File

object ApkFiles {

    /**
     * True when external storage is mounted, or when it is built in and not removable, whatever
     * its mount state.
     */
    fun isStorageAvailable(): Boolean =
            Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
            || !Environment.isExternalStorageRemovable()

    // True when the archive belongs to this package and its version code differs from the installed one
    fun isNewerApk(context: Context, apkFilePath: String): Boolean =
        if (File(apkFilePath).exists()) {
            try {
                val packageInfo = context.packageManager.getPackageArchiveInfo(
                        apkFilePath, PackageManager.GET_ACTIVITIES)
                // getPackageArchiveInfo returns null for an archive it cannot parse; the resulting
                // exception is caught below and yields false.
                val newVersionCode = packageInfo.versionCode
                val currentVersionCode = context.packageManager
                        .getPackageInfo(context.packageName, 0).versionCode
                context.packageName.equals(packageInfo.packageName, ignoreCase = false)
                && newVersionCode != currentVersionCode
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        } else {
            false
        }

    fun deleteIfInvalid(context: Context, downloadPath: String) {
        try {
            // Removes missing, other-package and same-version files alike, and ignores any
            // deletion error.
            if (!isNewerApk(context, downloadPath)) {
                File(downloadPath).delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
