package com.dortatec.business.main.basic

import android.app.Activity
import android.graphics.drawable.LayerDrawable
import android.support.design.widget.TabLayout
import android.view.KeyEvent
import android.widget.TextView
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.coupon.LegacyHome
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** The main frame after login — tabs by role, the account tab's unread badge, back twice exits. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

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

    private fun tabs(main: Activity): List<String> {
        val layout = main.findViewById<TabLayout>(R.id.tab_layout)
        return (0 until layout.tabCount).map { layout.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_text).text.toString() }
    }

    /** Whether the badge layer of the account tab's icon (the last tab) shows. */
    private fun badgeShown(main: Activity): Boolean {
        val layout = main.findViewById<TabLayout>(R.id.tab_layout)
        val text = layout.getTabAt(layout.tabCount - 1)!!.customView!!.findViewById<TextView>(R.id.tab_text)
        return (text.compoundDrawables[1] as LayerDrawable).getDrawable(1).alpha == 255
    }

    /**
     * The back key, as the window hands it to the activity when no view takes it. (Through
     * Activity.dispatchKeyEvent, Robolectric's window swallows the first key that it dispatches.)
     */
    private fun back(main: Activity) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun merchantGetsFourTabsAndTheUnreadBadgeAndBackTwiceExits() {
        val main = Journey.login("merchant", "Merchant123")
        assertTrue(main is MainActivity)
        assertEquals(listOf("发券", "记录", "统计", "我的"), tabs(main))
        assertTrue(badgeShown(main))

        back(main)
        assertFalse(main.isFinishing)
        assertTrue("再按一次退出" in LegacyHome.toasts())
        // Past the two seconds a press warns again, and the new toast takes the old one's place.
        val first = ShadowToast.getLatestToast()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        back(main)
        assertFalse(main.isFinishing)
        assertTrue(shadowOf(first).isCancelled)
        back(main)
        assertTrue(main.isFinishing)
    }

    @Test
    fun hotelManagerGetsNoSendTabAndTheUnreadBadge() {
        val manager = Journey.login("manager", "Manager123", "3001")
        assertEquals(listOf("记录", "统计", "我的"), tabs(manager))
        assertTrue(badgeShown(manager))
    }

    @Test
    fun meetingManagerGetsTheMeetingTab() {
        assertEquals(listOf("会议", "记录", "统计", "我的"), tabs(Journey.login("meeting", "Meeting123", "3001")))
    }

    @Test
    fun aRecreatedFrameShowsOnePage() {
        Journey.login("merchant", "Merchant123")
        // A rotation: Android restores the frame's fragments before the frame adds its own.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        Journey.settle()
        val pages = main.supportFragmentManager.fragments.filter { it.id == R.id.fragment_container }
        assertEquals(4, pages.size)
        assertEquals(1, pages.count { !it.isHidden })
    }
}
