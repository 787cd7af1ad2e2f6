/*
 * Checks how the app handles push messages for a logged-in merchant. The checks cover the launcher
 * badge count, the in-app notice and message-box refresh in the foreground, and system
 * notifications that open message details in the background. push sends the broadcast that the
 * push service delivers, with a JSON custom_content holding the badge, the message type and the
 * time. The stub server holds the messages that match. The process list reported through the
 * ActivityManager shadow decides whether the app counts as in front.
 */
package com.dortatec.business.push

import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.design.widget.TabLayout
import android.view.ViewGroup
import android.widget.TextView
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.accounts.message.MessageCenterDetailActivity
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

/** Push messages, handed to MessageReceiver as the push host hands them, with a user logged in. */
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
    fun seed() {
        StubServer.reset()
        Journey.forgetStoredPreferences()
    }

    /** The push host's broadcast of a pass-through message. */
    private fun push(type: Int, badge: Int, time: Long) {
        // system_time is in seconds, like now below. The test only raises it to make a push newer
        // than the one before.
        val custom = """{"android_push_badge":$badge,"type":$type,"system_time":$time,"mall_name":"Central Plaza Parking"}"""
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .putExtra("title", "消息通知").putExtra("content", "您有一条新消息！").putExtra("custom_content", custom))
        Journey.settle()
    }

    /** The count handed to the launcher badge. */
    private fun launcherBadge() = UserPreferences.getInt(PrefKeys.appConfigStore.badgeKey, -1)

    /**
     * Defaults to 0 so the sums below work when no count is stored. The badge defaults to -1,
     * which none of those sums can equal.
     */
    private fun systemCount() = UserPreferences.getInt(PrefKeys.appConfigStore.systemCountKey, 0)

    @Test
    fun updatesTheBadgeAndNotifiesOrRefreshes() {
        val app = RuntimeEnvironment.getApplication()
        val main = Journey.login("merchant", "Merchant123")
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        Journey.settle()
        val badge = main.findViewById<TextView>(R.id.badgeNumber)
        assertEquals("3", badge.text.toString())
        val now = System.currentTimeMillis() / 1000

        // In the foreground an authority change shows the notice, which must be acknowledged.
        StubServer.addMessage("merchant", 0, "Seller clerk01 may now send time coupons.")
        push(0, 2, now)
        // The launcher count is the push's badge plus the stored system count; for example, badge
        // 2 with a system count of 1 gives 3.
        assertEquals(2 + systemCount(), launcherBadge())
        val notice = Journey.dialogs().single()
        assertTrue(Journey.texts(notice).any { "Central Plaza Parking" in it })
        Journey.click(notice, "我知道了")
        Journey.settle()
        assertTrue(Journey.dialogs().isEmpty())
        // Its dismissal refreshes the message box.
        assertEquals("4", badge.text.toString())
        // The same notice again, or an older one, shows nothing.
        push(0, 2, now)
        assertTrue(Journey.dialogs().isEmpty())

        // A system message posts the refresh events; the launcher count adds it.
        StubServer.addMessage("merchant", 7, "New feature")
        val count = systemCount()
        push(7, 1, now + 1)
        // The system message raises the stored system count by one. The expected total is
        // therefore the push badge 1, plus the count read before the push, plus 1.
        assertEquals(1 + count + 1, launcherBadge())
        assertEquals("5", badge.text.toString())
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // While in the foreground, no system notification is posted.
        assertTrue(shadowOf(nm).allNotifications.isEmpty())

        // In the background a notification opens the message detail of its type.
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName
            pkgList = arrayOf(app.packageName)
            // IMPORTANCE_CACHED marks the app's only listed process as not in front, so the pushes
            // below count as arriving in the background.
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }))
        push(1, 5, now + 2)
        assertEquals(5 + systemCount(), launcherBadge())
        push(2, 6, now + 3)
        // Each notification opens the detail of its own message type.
        val details = shadowOf(nm).allNotifications.map { notification ->
            assertEquals("您有一条新消息", shadowOf(notification).contentText.toString())
            // Each content intent must be created with FLAG_IMMUTABLE.
            assertTrue(shadowOf(notification.contentIntent).flags and PendingIntent.FLAG_IMMUTABLE != 0)
            val intent = shadowOf(notification.contentIntent).savedIntent
            assertEquals(MessageCenterDetailActivity::class.java.name, intent.component!!.className)
            @Suppress("UNCHECKED_CAST")
            val detail = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            Journey.settle()
            detail
        }
        // Types 1 and 2 open details with two different titles, one per notification.
        assertEquals(setOf("充时变更", "返券通知"), details.map { it.title.toString() }.toSet())
        val recharge = details.first { it.title.toString() == "充时变更" }
        assertTrue("500 yuan added to your money balance." in Journey.texts(recharge.findViewById<ViewGroup>(android.R.id.content)))
    }
}
