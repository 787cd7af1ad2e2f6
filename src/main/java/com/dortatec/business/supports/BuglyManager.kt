/*
 * Wraps Bugly crash reporting and in-app upgrades. init configures the SDK and registers the
 * upgrade listener, checkUpgrade starts a check, and the nested listener reacts to the result. The
 * manualCheck flag set by checkUpgrade is shared with the listener, which uses it to decide
 * whether to show toasts. Both a successful upgrade and a manual check that finds no new version
 * post an EventBusConstants event to the default bus.
 */
package com.dortatec.business.supports

import android.content.Context
import android.widget.Toast
import com.dortatec.business.R
import com.dortatec.business.eventbus.EventBusConstants
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.upgrade.UpgradeStateListener
import com.tencent.bugly.crashreport.CrashReport
import org.greenrobot.eventbus.EventBus

object BuglyManager {
    /**
     * Reflects only the most recent checkUpgrade call and stays false until the first one.
     */
    private var manualCheck = false

    fun init(app: Context) {
        Beta.upgradeDialogLayoutId = R.layout.dialog_update_app
        Bugly.init(app, "YOUR_BUGLY_APP_ID", false)
        Bugly.setAppChannel(app, "base")
        Beta.largeIconId = R.mipmap.ic_launcher
        Beta.smallIconId = R.mipmap.ic_launcher
        Beta.enableNotification = true
        Beta.canShowApkInfo = true
        // Automatic checks are off, so a check runs only when checkUpgrade is called.
        Beta.autoCheckUpgrade = false
        Beta.upgradeStateListener = BuglyUpgradeListener(app)
    }

    fun setUserId(userId: String?) {
        // A null id is sent as an empty string.
        CrashReport.setUserId(userId ?: "")
    }

    fun reportException(e: Throwable) {
        CrashReport.postCatchedException(e)
    }

    fun checkUpgrade(manual: Boolean = true) {
        manualCheck = manual
        Beta.checkUpgrade(manual, false)
    }

    class BuglyUpgradeListener(private val context: Context) : UpgradeStateListener {
        override fun onDownloadCompleted(isManual: Boolean) {
        }

        override fun onUpgradeFailed(isManual: Boolean) {
            // Reads the shared flag rather than isManual, so any failure after a manual
            // checkUpgrade call shows the toast.
            if (manualCheck){
                Toast.makeText(context, "检测更新失败，请重试", Toast.LENGTH_SHORT).show()
            }
        }

        override fun onUpgradeNoVersion(isManual: Boolean) {
            // Needs both the shared flag and this callback's own flag before telling the user they
            // are up to date.
            if (manualCheck && isManual){
                Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(EventBusConstants())
            }
        }

        override fun onUpgradeSuccess(isManual: Boolean) {
            // Posted on every success, whether the check was manual or not.
            EventBus.getDefault().post(EventBusConstants())
        }

        override fun onUpgrading(isManual: Boolean) {
        }
    }
}
