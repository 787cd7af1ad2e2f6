package com.drarivel.upgrade.download.failure

/**
 * 一次下载的结果。
 */
abstract class DownloadResult
