/*
 * Handles text pushes from the XG push service; only onTextMessage acts, and every other callback
 * is empty. The message's customContent JSON is parsed into a PushMessage, then handleMessage
 * branches on whether the app is in the background. In the background it updates the launcher
 * badge and posts a notification that opens MessageCenterDetailActivity for the message type. In
 * the foreground it updates the badge and, by type, either shows the authority dialog or posts a
 * MessageEvent on EventBus. Badge, system count and last authority time live in UserPreferences
 * under PrefKeys.appConfigStore keys.
 */
package com.dortatec.business.push

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.dortatec.business.R
import com.dortatec.business.BusinessApplication
import com.dortatec.business.accounts.message.MessageCenterDetailActivity
import com.dortatec.business.accounts.message.MessageCenterItem
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.eventbus.MessageEvent
import com.dortatec.business.supports.BuglyManager
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.message.MessageType
import com.dortatec.sdk.http.JsonHelper
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import me.leolin.shortcutbadger.ShortcutBadger
import org.greenrobot.eventbus.EventBus

class MessageReceiver : XGPushBaseReceiver() {
    override fun onTextMessage(context: Context, message: XGPushTextMessage) {
        handleMessage(context, message)
    }

    override fun onNotifactionClickedResult(context: Context, xgPushClickedResult: XGPushClickedResult) {

    }

    override fun onNotifactionShowedResult(context: Context?, result: XGPushShowedResult?) {

    }

    override fun onUnregisterResult(context: Context, i: Int) {

    }

    override fun onSetTagResult(context: Context, i: Int, s: String) {

    }

    override fun onDeleteTagResult(context: Context, i: Int, s: String) {

    }

    override fun onRegisterResult(context: Context, i: Int, xgPushRegisterResult: XGPushRegisterResult) {

    }

    /**
     * The detail screen receives, under the "type" extra, the MessageCenterItem mapped from the
     * type's numeric code.
     */
    private fun createDetailIntent(context: Context, type: MessageType): Intent {
        return Intent(context, MessageCenterDetailActivity::class.java).apply {
            putExtra("type", MessageCenterItem.fromType(type.type))
        }
    }

    /**
     * Returns null when customContent is null or empty, or when the JSON fails to parse; parse
     * failures are reported to Bugly.
     */
    private fun parseMessage(message: XGPushTextMessage): PushMessage? {
        var pushMessage: PushMessage? = null
        try {
            val customContent = message.customContent
            if (customContent != null && customContent.isNotEmpty()) {
                val jsonObject = JSON.parse(customContent) as JSONObject
                // fastjson's getIntValue yields 0 for a missing key, so absent badge, type or time
                // fields become 0.
                val badge = jsonObject.getIntValue("android_push_badge")
                val type = jsonObject.getIntValue("type")
                // system_time is read as an int and then widened, so it must fit in 32 bits.
                val time = jsonObject.getIntValue("system_time").toLong()
                val mailName = JsonHelper.getStringOrEmpty(jsonObject, "mall_name")
                val title: String = message.title ?: ""
                val content: String = message.content ?: ""
                pushMessage = PushMessage(title, content, badge, MessageType.fromType(type), mailName, time)
            }
        } catch (e: JSONException) {
            BuglyManager.reportException(e)
            e.printStackTrace()
        }
        return pushMessage
    }

    /**
     * ****************************
     * 判断消息的类型 显示不同的通知 权限下放通知在哪一个界面 普通消息就跳转到
     * 消息中心的详情界面
     *
     *
     * *****************************
     */
    private fun handleMessage(context: Context, message: XGPushTextMessage) {
        val pushMessage = parseMessage(message)
        if (pushMessage != null) {
            if (isAppInBackground(context)) {
                // Background Authority messages post an event here, while the authority dialog is
                // reached only from the foreground branch.
                if (pushMessage.type == MessageType.Authority) {
                    EventBus.getDefault().post(MessageEvent(true, false, true))
                }
                updateBadge(context, pushMessage)
                showNotification(context, pushMessage)
            } else {
                updateBadge(context, pushMessage)
                // when is used as a statement, so any type not listed is ignored after the badge
                // update.
                when (pushMessage.type) {
                    MessageType.Authority -> {
                        val oldTime = UserPreferences.getInt(PrefKeys.appConfigStore.authorityTimeKey, 0).toLong()
                        // Only a strictly newer time is stored and shown, so a repeated or older
                        // Authority push opens no second dialog; with no stored time the baseline
                        // is 0.
                        if (pushMessage.time > oldTime) {
                            UserPreferences.putLong(PrefKeys.appConfigStore.authorityTimeKey, pushMessage.time)
                            saveMessage(context, pushMessage)
                        }
                    }
                    MessageType.System -> EventBus.getDefault().post(MessageEvent(false, false, true))
                    MessageType.Recharge, MessageType.Return, MessageType.OverDue -> EventBus.getDefault().post(MessageEvent(false, true, true))
                }
            }
        }
    }

    /**
     * 判断App是否在后台
     */
    private fun isAppInBackground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var background = true
        // API 21 and up scans running processes for a foreground one whose package list holds this
        // app; older versions check the package of the top task's top activity. The result stays
        // true unless a match is found.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            for (info in am.runningAppProcesses) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (pkg in info.pkgList) {
                        if (pkg == context.packageName) {
                            background = false
                        }
                    }
                }
            }
        } else {
            val componentInfo = am.getRunningTasks(1)[0].topActivity
            if (componentInfo.packageName == context.packageName) {
                background = false
            }
        }
        return background
    }

    /**
     * 更新桌面小图标上面的数字
     */
    private fun updateBadge(context: Context, pushMessage: PushMessage) {
        // Example: badge 2 and a stored system count of 3 give 2 + 4 = 6 for a System message and
        // 2 + 3 = 5 otherwise. The count itself is only read here, never written back.
        var messageCount: Int
        //如果是系统消息的话，需要加法
        if (pushMessage.type == MessageType.System) {
            messageCount = UserPreferences.getInt(PrefKeys.appConfigStore.systemCountKey, 0)
            messageCount++
        } else {
            messageCount = UserPreferences.getInt(PrefKeys.appConfigStore.systemCountKey, 0)
        }
        val badge = pushMessage.badge + messageCount
        UserPreferences.putInt(PrefKeys.appConfigStore.badgeKey, badge)
        // The badge is written first and then read back from UserPreferences for ShortcutBadger.
        ShortcutBadger.applyCount(context, UserPreferences.getInt(PrefKeys.appConfigStore.badgeKey, 0))
    }

    /**
     * Hands the message to BusinessApplication.showAuthorityDialog; the application context must
     * be a BusinessApplication, or the cast throws.
     */
    private fun saveMessage(context: Context, pushMessage: PushMessage) {
        (context.applicationContext as BusinessApplication).showAuthorityDialog(pushMessage)
    }

    private fun showNotification(context: Context, pushMessage: PushMessage) {
        // One request code per message type, so each notification keeps its own type extra.
        val requestCode = 0x12 + pushMessage.type.type
        val detailIntent = createDetailIntent(context, pushMessage.type)
        // Without FLAG_UPDATE_CURRENT, an existing matching PendingIntent keeps its extras.
        // Because the request code is derived from the type, those extras carry the same type.
        val detailPendingIntent = PendingIntent.getActivity(context, requestCode, detailIntent, PendingIntent.FLAG_IMMUTABLE)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This channel id must match the one created below on Android O and up.
        val builder = NotificationCompat.Builder(context, "10086")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(pushMessage.content.replace("！", ""))
                .setPriority(Notification.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(detailPendingIntent)
                .setAutoCancel(true)
        val notification = builder.build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every notification; re-creating an existing channel does not change its
            // importance.
            notificationManager.createNotificationChannel(NotificationChannel("10086", "示例应用", NotificationManager.IMPORTANCE_DEFAULT))
        }
        // The id is the current time truncated to Int, so each notification gets a new id and
        // earlier ones stay rather than being replaced.
        notificationManager.notify(System.currentTimeMillis().toInt(), notification)
    }

    companion object
}
