/*
 * Tests the coupon settings screen opened from the last main tab. It covers listing time coupons,
 * adding one with validation, deleting a swiped row, switching to money coupons with the
 * quick-send switch, and clamping oversized hour input. Private helpers log in and open the
 * screen, read the face values the list shows, and fake a leftward swipe with dispatched touch
 * events. Each test starts on a reset server, so the list begins with the seeded 30-minute coupon
 * and quick_send starts at 0. Assertions check both the screen and the server's account.
 */
package com.dortatec.business.coupon.update

import android.app.Activity
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.coupon.LegacyHome
import com.github.lanvetix.fast.widget.ChangeValueView
import com.suke.widget.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Coupon settings, from the Me tab. */
@RunWith(RobolectricTestRunner::class)
class UpdateCouponTest {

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

    /** Drags a finger leftwards across [row] of the list, as a person swipes a row open. */
    private fun swipeLeft(list: RecyclerView, row: View) {
        // The list's touch listener places the finger by its position on the screen.
        val at = IntArray(2).also { list.getLocationOnScreen(it) }
        // y is the row's vertical middle in screen coordinates: the list's top on screen, plus the
        // row's top within the list, plus half the row's height.
        val y = at[1] + row.top + row.height / 2f
        // The finger starts 10 pixels inside the list's right edge and moves left by 100, then 400
        // pixels.
        val x0 = at[0] + list.width - 10f
        // Every event shares downTime t; the event times, 50 ms apart, give the gesture its speed.
        val t = SystemClock.uptimeMillis()
        val events = listOf(
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0),
                MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x0 - 100, y, 0),
                MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x0 - 400, y, 0),
                MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x0 - 400, y, 0))
        // The events go to the list, not to the row, so the list's touch listener sees the whole
        // gesture.
        for (e in events) list.dispatchTouchEvent(e)
        Journey.settle(3)
    }

    /** The face values that the list shows, as it reloads them from the server. */
    private fun values(list: RecyclerView): List<String> =
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.value).text.toString() }

    /** Logs the merchant in and opens coupon settings from the Me tab. */
    private fun openCouponSettings(): Activity {
        val main = Journey.login("merchant", "Merchant123")
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        // The Me tab is the last one, so its index is tabCount - 1.
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        Journey.settle()
        main.findViewById<View>(R.id.set_coupon).performClick()
        return Journey.open(main).get()
    }

    @Test
    fun listsAddsWithChecksDeletesAndSwitchesQuickSend() {
        val screen = openCouponSettings()
        val root = screen.window.decorView
        val list = screen.findViewById<RecyclerView>(R.id.list)
        // The custom time coupons: 30 minutes.
        assertEquals("时长券", screen.title.toString())
        // Rows show only the value text, so the seeded 30-minute coupon reads as 30.
        assertEquals(listOf("30"), values(list))

        // Adding checks the value: not 0, not one that exists.
        Journey.click(root, "添加")
        val dialog = Journey.dialogs().last()
        val hours = dialog.findViewById<ChangeValueView>(R.id.value).editText
        val minutes = dialog.findViewById<ChangeValueView>(R.id.value1).editText
        // Three commits in turn. Both fields left untouched give a zero value. 30 minutes clashes
        // with the seeded coupon. 2 hours with 0 minutes is accepted.
        dialog.findViewById<View>(R.id.commit).performClick()
        assertEquals("优惠额度不能为0", Journey.toast())
        minutes.setText("30")
        dialog.findViewById<View>(R.id.commit).performClick()
        assertEquals("已存在相同额度的优惠券", Journey.toast())
        minutes.setText("0")
        hours.setText("2")
        dialog.findViewById<View>(R.id.commit).performClick()
        Journey.settle()
        // A valid add closes the dialog and reloads the list, which now ends with the 2-hour
        // coupon shown as 2.
        assertTrue(Journey.dialogs().isEmpty())
        assertEquals(listOf("30", "2"), values(list))

        // Deleting: the row swiped open, then its delete button.
        swipeLeft(list, list.getChildAt(1))
        // The delete button lives in the row's holder view, which the swipe reveals; the click
        // goes to the same row index 1.
        list.getChildAt(1).findViewById<View>(R.id.holder).performClick()
        Journey.settle()
        assertEquals(listOf("30"), values(list))

        // Money coupons carry the quick-send switch.
        Journey.click(root, "时长券")
        Journey.settle(3)
        // The type choice opens in a popup window, so the option is clicked in the latest popup's
        // content, not in the screen.
        Journey.click(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "金额券")
        Journey.settle()
        assertEquals("金额券", screen.title.toString())
        val switch = screen.findViewById<SwitchButton>(R.id.switch_button)
        assertTrue(switch.isShown)
        assertTrue(switch.isChecked)
        // On screen the switch shows checked while the server holds quick_send 0; one click turns
        // the server value to 1.
        assertEquals(0, StubServer.account("merchant").getIntValue("quick_send"))
        switch.performClick()
        Journey.settle()
        assertEquals(1, StubServer.account("merchant").getIntValue("quick_send"))

        // A money coupon of 2.1 yuan is added as 210 cents.
        Journey.click(root, "添加")
        val money = Journey.dialogs().last()
        money.findViewById<EditText>(R.id.et_money).setText("2.1")
        money.findViewById<View>(R.id.commit).performClick()
        Journey.settle()
        // The server is asked for type 1 coupons; 2.1 yuan must come back as face_value 210, times
        // one hundred.
        val added = LegacyHome.server("merchant", "couponItemRecords", JSONObject().fluentPut("type", 1)).getJSONArray("self_coupon")
        assertTrue(added.toString(), added.any { (it as JSONObject).getIntValue("face_value") == 210 })
    }

    @Test
    fun hoursPastAnIntAreBroughtBackToTheLargestCount() {
        Journey.click(openCouponSettings().window.decorView, "添加")
        val hours = Journey.dialogs().last().findViewById<ChangeValueView>(R.id.value).editText
        // Eleven digits exceed Int's maximum of 2147483647; the field must show 99999 instead.
        hours.setText("12345678901")
        assertEquals("99999", hours.text.toString())
    }
}
