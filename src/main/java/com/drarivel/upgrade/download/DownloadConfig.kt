package com.drarivel.upgrade.download

/**
 * 下载通知的设置。[DownloadManager2] 未设置时使用默认值。
 *
 * @property channelId 通知渠道（Android 8.0 起）
 * @property notificationId 与 [DownloadService] 前台通知相同的 id，进度会更新同一条通知
 */
class DownloadConfig(
        val channelId: String = "upgrade.download",
        val notificationId: Int = 1
)
