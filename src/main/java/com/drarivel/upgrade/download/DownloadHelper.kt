/*
 * Runs at most one APK download at a time for the service; the call field marks a download in
 * flight. Bytes stream into a file on an OkHttp thread, and each callback, notification and state
 * change is posted to the main thread. A file that survives validation clears the current request,
 * gets a notification that opens the installer, and starts the install screen. A failure cancels
 * the notification, informs the builder and stops the service.
 */
package com.drarivel.upgrade.download

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import com.drarivel.upgrade.R
import com.drarivel.upgrade.download.failure.DownloadFailure
import com.drarivel.upgrade.http.HttpClientHolder
import com.drarivel.upgrade.util.ApkFiles
import com.drarivel.upgrade.util.ApkInstaller
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * 在 [DownloadService] 中下载 [DownloadRequest.current]：写入文件、更新通知与界面，
 * 校验安装包后交给安装器。失败时保留请求，以便重试。
 */
object DownloadHelper {

    /**
     * Main-thread handler, because OkHttp delivers its callbacks on background threads.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Non-null while a download runs. start sets it before enqueueing; complete, fail or release
     * clear it.
     */
    @Volatile
    private var call: Call? = null

    /**
     * Without a configured DownloadConfig the defaults apply: channel upgrade.download and
     * notification id 1.
     */
    private fun config(): DownloadConfig = DownloadManager2.builder.getBuilder2() ?: DownloadConfig()

    fun createNotification(context: Context): NotificationCompat.Builder {
        val config = config()
        // Notification channels exist from API 26; the lookup makes repeated calls create the
        // channel only once.
        if (Build.VERSION.SDK_INT >= 26) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (manager.getNotificationChannel(config.channelId) == null) {
                manager.createNotificationChannel(NotificationChannel(config.channelId,
                        context.getString(R.string.upgrade_channel_name), NotificationManager.IMPORTANCE_LOW))
            }
        }
        // Returns a fresh builder on each call; setOnlyAlertOnce stops the frequent progress
        // updates to the same id from alerting again.
        return NotificationCompat.Builder(context, config.channelId)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOnlyAlertOnce(true)
    }

    fun start(service: DownloadService) {
        val request = DownloadRequest.current()
        // With nothing to download, the service stops at once.
        if (request == null) {
            DownloadService.stop(service)
            return
        }
        // A second start during a download is ignored, and the running download continues.
        if (call != null) {
            return
        }
        // Prefers the app-specific external Downloads dir and falls back to internal files when
        // storage is unavailable or that dir is null.
        val dir = if (ApkFiles.isStorageAvailable()) {
            service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: service.filesDir
        } else {
            service.filesDir
        }
        val file = File(dir, request.apkName)
        val builder = request.builder
        val notifications = NotificationManagerCompat.from(service)
        val notificationId = config().notificationId
        // Without a builder the file still downloads, but no start, progress or completion
        // notification is shown.
        if (builder != null) {
            builder.onDownloadStart(file.absolutePath)
            notifications.notify(notificationId, builder.buildNewVersionNotification(createNotification(service)))
        }

        val newCall = HttpClientHolder.client.newCall(Request.Builder().url(request.url).build())
        // Stored before enqueue, so a start that arrives before any callback already sees a
        // download in flight.
        call = newCall
        newCall.enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                fail(service, DownloadFailure(e.message ?: service.getString(R.string.upgrade_download_failed)))
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        fail(service, DownloadFailure(service.getString(R.string.upgrade_download_failed)
                                + " (HTTP " + response.code() + ")"))
                        return
                    }
                    // contentLength is -1 when the server sends no length, and then no progress is
                    // reported.
                    val total = body.contentLength()
                    var written = 0L
                    var lastPercent = -1
                    file.parentFile?.mkdirs()
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                written += n
                                if (total > 0) {
                                    // Long math avoids overflow on large files; for example,
                                    // 3,000,000 of 6,000,000 bytes gives 50. Posting only when the
                                    // value changes caps the updates at about 101, however many
                                    // reads occur.
                                    val percent = (written * 100 / total).toInt()
                                    if (percent != lastPercent) {
                                        lastPercent = percent
                                        mainHandler.post {
                                            builder?.onProgress(percent)
                                            builder?.let {
                                                notifications.notify(notificationId,
                                                        it.buildProgressNotification(percent, createNotification(service)))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Only an APK of this package with another version code is kept.
                    ApkFiles.deleteIfInvalid(service, file.absolutePath)
                    // deleteIfInvalid removes a rejected file, so whether the file exists decides
                    // between success and failure.
                    if (file.exists()) {
                        complete(service, request, file)
                    } else {
                        fail(service, DownloadFailure(service.getString(R.string.upgrade_invalid_apk)))
                    }
                } catch (e: IOException) {
                    // Read or write errors mid-stream end here, including a call cancelled by
                    // release.
                    fail(service, DownloadFailure(e.message ?: service.getString(R.string.upgrade_download_failed)))
                } finally {
                    // Closes the response on every path, including the early return after a failed
                    // status.
                    response.close()
                }
            }
        })
    }

    private fun complete(service: DownloadService, request: DownloadRequest, file: File) {
        // Clearing the current request means a later DownloadManager.start(null) finds nothing to
        // resume.
        mainHandler.post {
            call = null
            DownloadRequest.set(null)
            val installIntent = ApkInstaller.createInstallIntent(service, file)
            request.builder?.let {
                it.onDownloadComplete(file.absolutePath)
                // Tapping the notification sends the same install intent. FLAG_UPDATE_CURRENT
                // replaces the extras of an earlier PendingIntent with request code 0.
                val notification = it.buildCompleteNotification(createNotification(service))
                        .setContentIntent(PendingIntent.getActivity(service, 0, installIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                        .setAutoCancel(true)
                        .build()
                NotificationManagerCompat.from(service).notify(config().notificationId, notification)
            }
            service.startActivity(installIntent)
            DownloadService.stop(service)
        }
    }

    private fun fail(service: DownloadService, failure: DownloadFailure) {
        mainHandler.post {
            // The current request is not cleared here, which is what lets
            // DownloadManager.start(null) run it again.
            call = null
            NotificationManagerCompat.from(service).cancel(config().notificationId)
            DownloadRequest.current()?.builder?.onDownloadError(failure.message)
            DownloadService.stop(service)
        }
    }

    /** 服务结束：取消仍在进行的下载 */
    fun release() {
        // Cancelling makes an in-flight read fail with an IOException, which then reaches fail.
        // Resetting call lets a later start begin anew.
        call?.cancel()
        call = null
    }
}
