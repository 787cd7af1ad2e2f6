/*
 * Keeps one shared instance holding upgrade details and a write-once download url, and starts the
 * download service only when it is not already running and a current download request exists.
 */
package com.drarivel.upgrade.download

import android.content.Context
import com.drarivel.upgrade.ui.UpgradeInfo

/**
 * @desc 下载管理器管理类
 */
class DownloadManager2 private constructor() {
    private var builder: DownloadConfig? = null

    //更新信息
    private var upgradeInfo: UpgradeInfo? = null

    fun getUpgradeInfo(): UpgradeInfo? = upgradeInfo

    //下载的路径，只在尚未设置时赋值
    var url: String = ""
        set(value) {
            // Only the first non-empty value sticks: setting "a" and then "b" leaves "a", so later
            // callers cannot change the target once it is chosen.
            if (field.isEmpty()) {
                field = value
            }
        }

    private var versionName: String = ""
    fun getVersionName(): String = versionName

    private var description: String = ""
    fun getDescription(): String = description


    var checksum: String = ""


    //单例
    companion object {
        val builder: DownloadManager2 by lazy {
            DownloadManager2()
        }
    }


    fun startDownload(context: Context) {
        if (!DownloadService.isRunning() && DownloadRequest.current() != null) {
            //开始下载
            DownloadService.start(context)
        }
    }

    fun getBuilder2() = builder
}
