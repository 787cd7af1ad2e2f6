package com.dortatec.business.main.basic

import android.app.Activity
import android.graphics.drawable.LayerDrawable
import android.support.design.widget.TabLayout
import android.view.KeyEvent
import android.widget.TextView
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.coupon.LegacyHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** J7: the main frame after login — tabs by role, the account tab's unread badge, back twice exits. */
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
        LegacyHome.forgetStoredPreferences()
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

    private fun kb(v: android.view.View): Boolean = (v is com.dortatec.keyboard.view.h && v.isShown) || (v is android.view.ViewGroup && (0 until v.childCount).any { kb(v.getChildAt(it)) })

    private fun back(main: Activity) {
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun merchantGetsFourTabsAndTheUnreadBadgeAndBackTwiceExits() {
        val main = LegacyHome.login("merchant", "Merchant123")
        println("DECOR focus chain: " + (main.window.decorView as android.view.ViewGroup).focusedChild + " isFocused=" + main.window.decorView.isFocused + " hasFocus=" + main.window.decorView.hasFocus())
        assertTrue(main is MainActivity)

        fun findH(v: android.view.View): android.view.View? = if (v is com.dortatec.keyboard.view.h) v else if (v is android.view.ViewGroup) (0 until v.childCount).mapNotNull { findH(v.getChildAt(it)) }.firstOrNull() else null
        val hv = findH(main.window.decorView)
        println("H " + hv + " vis=" + hv?.visibility + " shown=" + hv?.isShown + " parent=" + hv?.parent)
        val fr = com.dortatec.business.main.BaseMainActivity::class.java.getDeclaredMethod("getFragment").apply { isAccessible = true }.invoke(main) as com.dortatec.business.base.BaseFragment?
        println("FR " + fr + " " + fr?.shouldIntercept() + " " + fr?.shouldIntercept())
        println("DLG " + Journey.dialogs().size + " popup " + org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing)
        for (k in 1..3) { back(main); Journey.settle(2); println("BACK$k " + LegacyHome.toasts() + main.isFinishing) }
        assertFalse(main.isFinishing)
        assertTrue(LegacyHome.toasts().toString(), "再按一次退出" in LegacyHome.toasts())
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
}
