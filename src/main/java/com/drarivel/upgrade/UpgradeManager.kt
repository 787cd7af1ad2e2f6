package com.drarivel.upgrade

import android.content.Context
import com.drarivel.upgrade.checker.CheckerLauncher
import com.drarivel.upgrade.download.DownloadManager
import com.drarivel.upgrade.http.HttpClientHolder

object UpgradeManager {

    fun startUpgrade(context: Context) {
        HttpClientHolder.getSharedClient().u().b()
        CheckerLauncher.launch(context)
        DownloadManager.start(null)
    }
}
