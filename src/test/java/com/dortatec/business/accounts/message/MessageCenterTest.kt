/*
 * Opens the message center from the Me tab as a merchant with unread messages on the server, and
 * checks each message type's row, its unread badge and its detail list. The center is kept as an
 * ActivityController so that after reading a detail the test can destroy the detail and pause then
 * resume the center, and the row counts are checked after that resume. A row is found by scrolling
 * to the item's ordinal and then matching its title text to the item's toString, so the list order
 * must follow the enum order. Reading every type clears all the counts, and a fresh start then
 * shows no badge on the Me tab.
 */
package com.dortatec.business.accounts.message

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dortatec.business.Journey
import com.dortatec.business.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer

/** The message center, from the Me tab. */
@RunWith(RobolectricTestRunner::class)
class MessageCenterTest {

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

    /** The row of [item] in the center's list, scrolled into view. */
    private fun row(center: Activity, item: MessageCenterItem): View {
        // Only rows that are currently attached can be searched, so the item is first scrolled
        // into view.
        val list = center.findViewById<RecyclerView>(R.id.recycleList)
        // The scroll position is the enum ordinal, which assumes the list shows the items in enum
        // order.
        list.scrollToPosition(item.ordinal)
        Journey.settle(3)
        // Child indexes count attached rows, not adapter positions, which is why rows are matched
        // by their title.
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            if (row.findViewById<TextView>(R.id.title).text.toString() == item.toString()) return row
        }
        // Fails the test when no attached row carries the item's title.
        throw AssertionError("no row $item")
    }

    /** The unread count that a row shows, "" for none. */
    private fun unread(row: View): String {
        val badge = row.findViewById<TextView>(R.id.unread_message)
        // A hidden badge counts as no unread messages.
        return if (badge.isShown) badge.text.toString() else ""
    }

    /** Opens the detail of [item] and returns the texts of its list; then goes back. */
    private fun read(center: ActivityController<out Activity>, item: MessageCenterItem): List<String> {
        row(center.get(), item).performClick()
        // The controller of the activity that the row click started, so its lifecycle can be
        // driven afterwards.
        val detail = Journey.open(center.get())
        assertEquals(item.toString(), detail.get().title.toString())
        // Only the content view is read, leaving out the title, which is checked on its own.
        val texts = Journey.texts(detail.get().findViewById<ViewGroup>(android.R.id.content))
        // The detail is torn down and the center paused and resumed, as on going back, and the
        // counts the test checks next are read after this.
        detail.pause().stop().destroy()
        center.pause().resume()
        Journey.settle()
        return texts
    }

    @Test
    fun listsEachTypeAndReadingLowersTheUnreadCount() {
        val main = Journey.login("merchant", "Merchant123")
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        Journey.settle()
        // The badge on the Me tab shows 3 unread messages in all before anything is read.
        assertEquals("3", main.findViewById<TextView>(R.id.badgeNumber).text.toString())
        main.findViewById<View>(R.id.message_view).performClick()
        val center = Journey.open(main)

        // Each type shows its latest message and its unread count.
        val authority = row(center.get(), MessageCenterItem.AUTHORITY)
        assertTrue("Permission change" in Journey.texts(authority))
        assertEquals("1", unread(authority))
        assertEquals("1", unread(row(center.get(), MessageCenterItem.RECHARGE)))

        // Reading a type clears its count and leaves the others.
        assertTrue("Seller clerk01 may now send money coupons." in read(center, MessageCenterItem.AUTHORITY))
        assertEquals("", unread(row(center.get(), MessageCenterItem.AUTHORITY)))
        assertEquals("1", unread(row(center.get(), MessageCenterItem.RECHARGE)))

        // Each type lists its own messages.
        assertTrue("500 yuan added to your money balance." in read(center, MessageCenterItem.RECHARGE))
        assertTrue("3 unclaimed QR coupons were returned." in read(center, MessageCenterItem.RETURN))
        // The overdue type has no messages, so its detail shows only its empty-list text.
        assertTrue("暂无返券消息" in read(center, MessageCenterItem.OVERDUE))
        assertTrue("System maintenance tonight 23:00-23:30." in read(center, MessageCenterItem.SYSTEM))
        // After all five types are read, no row shows an unread count.
        for (item in MessageCenterItem.values()) assertEquals(item.name, "", unread(row(center.get(), item)))

        // The Me tab, opened again, shows no unread badge.
        val again = Journey.start()
        val againTabs = again.findViewById<TabLayout>(R.id.tab_layout)
        againTabs.getTabAt(againTabs.tabCount - 1)!!.select()
        Journey.settle()
        assertFalse(again.findViewById<View>(R.id.badgeNumber).isShown)
    }
}
