/*
 * Restarts the upgrade flow: cancels the shared HTTP client's outstanding calls, launches the
 * checker, then starts the download with null.
 */
package com.drarivel.upgrade

import android.content.Context
import com.drarivel.upgrade.checker.CheckerLauncher
import com.drarivel.upgrade.download.DownloadManager
import com.drarivel.upgrade.http.HttpClientHolder

object UpgradeManager {

    fun startUpgrade(context: Context) {
        HttpClientHolder.client.dispatcher().cancelAll()
        CheckerLauncher.launch(context)
        DownloadManager.start(null)
    }
}
