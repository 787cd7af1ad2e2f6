/*
 * Runs the download inside an Android service: start launches it in foreground mode on API 26 and
 * later, onCreate then shows the notification, onStart hands the work to DownloadHelper, and
 * onDestroy releases the helper.
 */
package com.drarivel.upgrade.download

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

/**
 * @desc 下载服务
 */
class DownloadService : Service() {

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy, so DownloadManager2 can skip starting a second
         * service while one already exists.
         */
        private var running = false

        fun isRunning() = running

        fun start(context: Context) {
            val intent = Intent(context, DownloadService::class.java)
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        fun stop(context: Context) {
            // Inside the service it stops itself; from any other context it asks the system to
            // stop it.
            if (context is DownloadService) {
                context.stopSelf()
            } else {
                context.stopService(Intent(context, DownloadService::class.java))
            }
        }
    }


    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        running = true
        if (Build.VERSION.SDK_INT >= 26) {
            startForeground(1,DownloadHelper.createNotification(this as Context).build())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        running = false
        DownloadHelper.release()
    }

    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
        DownloadHelper.start(this)

    }
}
