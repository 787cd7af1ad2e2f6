/*
 * Three methods take a NotificationCompat.Builder from the caller and shape the download
 * notifications, and the rest report the download's start, progress, completion and error and
 * supply a nullable Context. The completion hook returns the Builder itself rather than a built
 * Notification.
 */
package com.drarivel.upgrade.download

import android.app.Notification
import android.content.Context
import android.support.v4.app.NotificationCompat

/**
 * 下载过程中的界面：通知栏内容与弹窗进度。回调都在主线程。
 */
interface DownloadBuilder {

    /** 开始下载时的通知 */
    fun buildNewVersionNotification(builder: NotificationCompat.Builder): Notification

    /** 下载进度通知，i 为 0..100 */
    fun buildProgressNotification(i: Int, builder: NotificationCompat.Builder): Notification

    /** 下载完成的通知；点击安装的 Intent 由下载器设置 */
    fun buildCompleteNotification(builder: NotificationCompat.Builder): NotificationCompat.Builder

    /**
     * Receives the path where the package will be saved.
     */
    fun onDownloadStart(apkFileSavePath: String)

    fun onProgress(i: Int)

    /** 安装包已下载且校验通过 */
    fun onDownloadComplete(file: String)

    fun onDownloadError(message: String)

    fun getContext(): Context?
}
