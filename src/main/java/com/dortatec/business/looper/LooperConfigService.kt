/*
 * Runs a background service that polls the server every five seconds for config records and hands
 * any non-empty records to ConfigChangeHandler. On Android O and later it runs in the foreground
 * with a low-importance notification. onCreate builds the poll task, every start request starts or
 * restarts it, and onDestroy unsubscribes it. START_STICKY asks the system to recreate the service
 * after it is killed.
 */
package com.dortatec.business.looper

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.dortatec.business.base.MvpView
import com.dortatec.business.supports.HttpSubscriber
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import com.dortatec.sdk.coupon.user.UserApi
import com.dortatec.sdk.http.JsonHelper
import com.dortatec.sdk.http.ext.BaseResponse
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * 定时检查配置更新服务类
 */
class LooperConfigService : Service() {

    /** 执行循环任务 */
    private lateinit var task: PollTask

    companion object

    fun start(context: Context) {
        val intent = Intent(context, LooperConfigService::class.java)
        // From O on, a service started this way must call startForeground soon after, which
        // onCreate does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    fun stop(context: Context): Boolean {
        // Returns true only if a running service matched the intent and was stopped.
        return context.stopService(Intent(context, LooperConfigService::class.java))
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 保持前台显示通知
            val channelId = "ecp.looper.notification.id"
            val name = "ecp.looper.notification.id"
            val channel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            val notification = Notification.Builder(this, channelId)
                    .build()
            // Any non-zero id works here; startForeground does not accept id 0.
            startForeground(0x800, notification)
        }
        task = PollTask()
    }

    override fun onDestroy() {
        super.onDestroy()
        task.stop()
    }

    /**
     * Reached through super.onStartCommand, whose default implementation calls onStart, so each
     * start request restarts the poll.
     */
    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
        task.start()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        return START_STICKY
    }

    private class PollTask {

        private lateinit var subscription: Subscription

        fun start() {
            // Unsubscribes any earlier poll first, so repeated starts leave only one interval
            // running.
            if (::subscription.isInitialized && !subscription.isUnsubscribed) {
                subscription.unsubscribe()
            }
            // The first tick comes after 5 seconds and then one tick every 5 seconds. Each tick
            // issues a pollingCheck request, with the work subscribed on the io scheduler.
            subscription = Observable.interval(5, TimeUnit.SECONDS)
                    .flatMap(FetchUserInfoFunc)
                    .subscribeOn(Schedulers.io())
                    .subscribe(UserInfoSubscriber(null, false))
        }

        fun stop() {
            if (!subscription.isUnsubscribed) {
                subscription.unsubscribe()
            }
        }

        private class UserInfoSubscriber(view: MvpView<*>?, loading: Boolean)
            : HttpSubscriber<BaseResponse>(view, loading) {

            override fun onSuccess(response: BaseResponse) {
                // Records are handed on only when the response has data and its "records" object
                // is non-empty.
                if (response.hasData()) {
                    val records = JsonHelper.getJsonObjectOrEmpty(response.dataJSON, "records")
                    if (!records.isEmpty()) {
                        ConfigChangeHandler.handleConfigJson(records)
                    }
                }
            }
        }

        private object FetchUserInfoFunc : Func1<Long, Observable<BaseResponse>> {
            override fun call(t: Long?): Observable<BaseResponse> {
                // A failed request becomes an empty result, so an error costs only that tick.
                // Without this, the error would end the whole interval subscription.
                return fetchUserInfo(t).onErrorResumeNext(Observable.empty<BaseResponse>())
            }

            fun fetchUserInfo(t: Long?): Observable<BaseResponse> {
                return ServiceCreator.createService(UserApi::class.java).pollingCheck()
            }
        }
    }
}
