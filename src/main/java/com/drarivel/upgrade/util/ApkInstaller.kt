/*
 * Builds and starts a view intent that hands an APK to the system installer, and reports whether
 * this app's process runs in the foreground. The file URI depends on the API level: a FileProvider
 * content URI on N and later, a plain file URI before that.
 */
package com.drarivel.upgrade.util

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import java.io.File

object ApkInstaller {

    fun install(context: Context, apkFile: File) {
        createInstallIntent(context, apkFile).also(context::startActivity)
    }

    fun isAppInForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageName = context.packageName
        // runningAppProcesses may be null; the loop is then skipped and false is returned.
        activityManager.runningAppProcesses?.forEach { process ->
            if (process.processName == packageName
                && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true
            }
        }
        return false
    }

    fun createInstallIntent(context: Context, apkFile: File): Intent {
        return Intent().apply {
            // NEW_TASK lets startActivity work from a non-activity context such as a service.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            action = Intent.ACTION_VIEW
            val uri = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                    // Lets the installer read the content URI, which it could not open otherwise.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // The authority is the package name plus .fileprovider; getUriForFile throws
                    // IllegalArgumentException if the file is outside that provider's configured
                    // paths.
                    FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", apkFile)
                }
                else -> Uri.fromFile(apkFile)
            }
            setDataAndType(uri, "application/vnd.android.package-archive")
        }
    }
}
