/*
 * Connects an upgrade library's UI, info and download hooks to a VersionDialogFragment. onResponse
 * parses the server JSON and passes the title and description to the dialog, and showDialog
 * displays it. Download callbacks then drive the disabled, progress, failure and dismissed states.
 * onResponse must run before buildNewVersionNotification, which reads upgrade. The context must be
 * an AppCompatActivity for the casts in showDialog and onDownloadError.
 */
package com.dortatec.business.upgrade

import android.app.Activity
import android.app.Notification
import android.content.Context
import android.support.v4.app.NotificationCompat
import android.support.v7.app.AppCompatActivity
import com.drarivel.upgrade.download.DownloadBuilder
import com.drarivel.upgrade.ui.AbstractUpgradeUI
import com.drarivel.upgrade.ui.UpgradeInfo
import com.google.gson.Gson
import com.dortatec.business.R
import com.dortatec.business.supports.ToastUtils
import com.dortatec.business.supports.getString2
import com.dortatec.sdk.coupon.upgrade.VersionUpgrade
import kotlin.properties.Delegates

/**
 * @Description: 自定义一个弹出框来实现
 * [context]: the screen (an AppCompatActivity) that shows the dialog.
 */
class AppUpgrader(private var context: Context?) : AbstractUpgradeUI(), UpgradeInfo, DownloadBuilder {

    companion object {
        const val FRAGMENT_TAG = "version.upgrade.dialog"
    }

    /**
     * One dialog per upgrader, created on first use and driven by every callback below.
     */
    private val dialog: VersionDialogFragment by lazy { VersionDialogFragment() }

    // region:字段
    private var upgrade: VersionUpgrade by Delegates.notNull()
    /**
     * Remembered so that, after a failed download, a forced upgrade still offers no way to close
     * the dialog.
     */
    private var forced: Boolean = false
    // endregion

    override fun setCancelable(forced: Boolean) {
        this.forced = forced
        if (forced) {
            // Passing false does not clear a force flag already stored in the dialog's arguments.
            dialog.setForced()
        }
    }

    override fun buildNewVersionNotification(builder: NotificationCompat.Builder): Notification {
        // upgrade is a Delegates.notNull property, so reading it before onResponse throws
        // IllegalStateException.
        return builder.setContentTitle(getString2(R.string.find_new_version) + upgrade.newVersion)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .build()
    }

    override fun buildProgressNotification(i: Int, builder: NotificationCompat.Builder): Notification {
        // A determinate bar with maximum 100, so i is a percentage; for example, 40 shows "40%".
        return builder.setContentTitle(context!!.getString(R.string.downloading))
                .setContentText("$i%")
                .setProgress(100, i, false)
                .build()
    }

    override fun buildCompleteNotification(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        // Returned unbuilt, so the caller can add more before building.
        return builder
                .setContentTitle(context!!.getString(R.string.download_complete))//通知栏标题
                .setContentText(context!!.getString(R.string.click_install))//通知栏内容
                .setSmallIcon(R.mipmap.ic_launcher)//通知栏图标
                .setWhen(System.currentTimeMillis())
    }

    override fun onDownloadComplete(file: String) {
        dialog.dismiss()
    }

    override fun onProgress(i: Int) {
        dialog.setProgress(i)
    }

    override fun onDownloadStart(apkFileSavePath: String) {
        dialog.disableUpgrade()
    }

    override fun onDownloadError(message: String) {
        ToastUtils.showLongToast(context as Activity, message)
        // The dialog returns to a retry state and reopens its close option only when the upgrade
        // is not forced.
        dialog.onDownloadFailed(forced)
    }

    override fun getContext(): Context? {
        return this.context
    }

    // 在此自行处理各种ui流程
    override fun showDialog() {
        (context as AppCompatActivity).supportFragmentManager.apply {
            dialog.show(this, FRAGMENT_TAG)
        }
        // The inherited callback is read only on click, so setting it after show still works.
        dialog.setUserOptionCallback(callback)
    }

    override fun onResponse(originResponse: String) {
        upgrade = Gson().fromJson(originResponse, VersionUpgrade::class.java)
        dialog.setVersionInfo("${getString2(R.string.find_new_version)}${upgrade.newVersion}", upgrade.description)
    }

    // region:弹窗
    override fun dismissDialog() {
        dialog.dismiss()
    }
    // endregion

}
