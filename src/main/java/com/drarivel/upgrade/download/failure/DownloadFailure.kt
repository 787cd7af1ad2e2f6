package com.drarivel.upgrade.download.failure

/**
 * 文件下载失败信息。
 *
 * @property message 失败信息。
 */
data class DownloadFailure(val message: String) : DownloadResult()
