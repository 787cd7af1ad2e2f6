package com.dortatec.business.push

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.support.design.widget.TabLayout
import android.widget.TextView
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.supports.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** J26: push messages, handed to MessageReceiver as the push host hands them. */
@RunWith(RobolectricTestRunner::class)
class MessageReceiverTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    @Before
    fun seed() = StubServer.reset()

    /** What the push host broadcasts for a pass-through message. */
    private fun push(type: Int, badge: Int, time: Long = System.currentTimeMillis() / 1000) {
        val custom = """{"android_push_badge":$badge,"type":$type,"system_time":$time,"mall_name":"Central Plaza Parking"}"""
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .putExtra("title", "通知").putExtra("content", "您有一条新消息！").putExtra("custom_content", custom))
        Journey.settle()
    }

    @Test
    fun badgeNotificationDialogAndRefresh() {
        val app = RuntimeEnvironment.getApplication()
        val main = Journey.login("merchant", "Merchant123")
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        Journey.settle()
        val badge = main.findViewById<TextView>(R.id.badgeNumber)
        println("BADGE0 " + badge.text)

        // Foreground, authority change: the notice that must be acknowledged.
        StubServer.addMessage("merchant", 0, "Seller clerk01 may now send time coupons.")
        push(0, 2)
        println("DIALOGS " + Journey.dialogs().map { Journey.texts(it) })
        println("BADGEPREF " + UserPreferences.getInt(PrefKeys.appConfigStore.badgeKey, -1))
        Journey.click(Journey.dialogs().last(), "我知道了")
        Journey.settle()
        println("BADGE1 " + badge.text)

        // Foreground, system message: the refresh events.
        StubServer.addMessage("merchant", 7, "New feature")
        push(7, 1)
        println("BADGE2 " + badge.text + " pref " + UserPreferences.getInt(PrefKeys.appConfigStore.badgeKey, -1))

        // Background: a notification that opens the message detail.
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName
            pkgList = arrayOf(app.packageName)
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }))
        push(1, 5)
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notes = shadowOf(nm).allNotifications
        println("NOTES " + notes.size)
        val intent = shadowOf(notes.last().contentIntent).savedIntent
        val detail = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
        Journey.settle()
        println("DETAIL " + detail.title + " " + Journey.texts(detail.window.decorView))
    }
}
