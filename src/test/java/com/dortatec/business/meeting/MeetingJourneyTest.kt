/*
 * Walks a meeting manager through the meetings list from login. The steps are: filter by status,
 * add a meeting through the date pickers, edit it, delete it with its row's delete button, and
 * open one meeting's coupon records. The helpers work on live view trees. find searches only shown
 * views for an exact text, and tap climbs from the match to the nearest clickable ancestor. popup
 * reaches the newest window through WindowManagerGlobal by reflection, and turn drags a LoopView
 * with synthetic touch events. After each action the test calls Journey.settle and follows into
 * the screen the last one started.
 */
package com.dortatec.business.meeting

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.dortatec.business.Journey
import com.dortatec.business.Journey.follow
import com.dortatec.business.Journey.settle
import com.dortatec.business.R
import com.dortatec.business.meeting.getcoupon.GetCouponRecordActivity
import com.dortatec.business.meeting.getcoupon.GetCouponRecordDetailActivity
import com.dortatec.business.widget.ProgressImageView
import com.dortatec.business.widget.datepicker.LoopView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The meeting manager's meetings, from the start. */
@RunWith(RobolectricTestRunner::class)
class MeetingJourneyTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    @Before
    fun seed() = StubServer.reset()

    private fun texts(root: View) = Journey.texts(root)

    private fun shows(root: View, vararg text: String) {
        val shown = texts(root)
        // The message lists every text found, so a failure shows what was on screen.
        assertTrue("shows $shown", shown.containsAll(text.toList()))
    }

    /** The window of the latest popup. */
    private fun popup(): View {
        val global = Class.forName("android.view.WindowManagerGlobal")
        // mViews is a hidden field of the platform's global window manager. Its last entry is the
        // most recently added window, such as a popup or dialog.
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
                .get(global.getMethod("getInstance").invoke(null)) as List<*>
        return views.last() as View
    }

    private fun find(view: View, text: String): View? {
        // A hidden view is skipped together with all its children, so texts in a closed popup or
        // an unexpanded part aren't matched.
        if (!view.isShown) return null
        if (view is TextView && view.text.toString() == text) return view
        // Depth-first search that returns the first match in child order.
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the view with that text, or its nearest clickable parent (a row, a label). */
    private fun tap(root: View, text: String) {
        var view: View? = find(root, text) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
        // A label inside a row is often not clickable itself, so the click goes to the row that
        // handles it.
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        settle(3)
    }

    /** The list row (a swipe layout) that shows [text]. */
    private fun row(root: View, text: String): View {
        var view: View = find(root, text) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
        // Climbs parents until the id matches; the cast throws if no ancestor carries swipe_view.
        while (view.id != R.id.swipe_view) view = view.parent as View
        return view
    }

    /** Turns a picker wheel on by [steps] items, as a finger drag does. */
    private fun turn(wheel: LoopView, steps: Int) {
        // One item is taken as twice the wheel's text height and never less than 1 px. For
        // example, a height of 20 gives 40 px, so steps = 1 drags up 40 px.
        val item = Math.max(1, Math.round(wheel.maxTextHeight * 2.0f)).toFloat()
        val t = SystemClock.uptimeMillis()
        fun touch(action: Int, time: Long, y: Float) =
                MotionEvent.obtain(t, time, action, 10f, y, 0).also { wheel.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, t, 500f)
        // The finger moves up by steps items, then rests at the same point for 900 ms before
        // lifting, so the lift adds no movement of its own.
        touch(MotionEvent.ACTION_MOVE, t + 100, 500f - steps * item)
        touch(MotionEvent.ACTION_MOVE, t + 1000, 500f - steps * item)
        touch(MotionEvent.ACTION_UP, t + 1000, 500f - steps * item)
    }

    /** The screen comes back to the front, as when the screens above it close. */
    private fun comeBack(activity: Activity) {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // The full pause, stop, restart, start, resume sequence in Android's order, so code hooked
        // to any of these runs as it would on a real return.
        instrumentation.callActivityOnPause(activity)
        instrumentation.callActivityOnStop(activity)
        instrumentation.callActivityOnRestart(activity)
        instrumentation.callActivityOnStart(activity)
        instrumentation.callActivityOnResume(activity)
        settle()
    }

    @Test
    fun meetingsAreFilteredAddedEditedSharedAndDeleted() {
        val main = Journey.login("meeting", "Meeting123", "3001")
        val root = main.window.decorView
        shows(root, "活动", "Annual meeting", "Product launch")

        // Filters: ended meetings only, then all again.
        tap(root, "全部状态")
        tap(popup(), "已结束")
        settle()
        shows(root, "Product launch")
        assertFalse("Annual meeting" in texts(root))
        tap(root, "已结束")
        tap(popup(), "全部状态")
        settle()
        shows(root, "Annual meeting", "Product launch")

        // Add a period-coupon meeting of 30 coupons, from now to a year on.
        tap(root, "添加")
        val add = follow(main)
        assertTrue(add is AttendMeetingActivity)
        shows(add.window.decorView, "时段券")
        add.findViewById<EditText>(R.id.meeting_theme).setText("Team dinner")
        add.findViewById<EditText>(R.id.address).setText("Hall C")
        add.findViewById<EditText>(R.id.coupon_number).setText("30")
        add.findViewById<View>(R.id.start_time).performClick()
        settle(3)
        // Confirms the picker's initial value as the start time.
        popup().findViewById<View>(R.id.btn_confirm).performClick()
        settle(3)
        add.findViewById<View>(R.id.end_time).performClick()
        settle(3)
        // One year forward, so the end falls after the start.
        turn(popup().findViewById(R.id.picker_year), 1)
        popup().findViewById<View>(R.id.btn_confirm).performClick()
        settle(3)
        add.findViewById<View>(R.id.commit).performClick()
        val detail = follow(add)
        assertTrue(detail is MeetingDetailActivity)
        shows(detail.window.decorView, "活动主题：Team dinner", "剩余券数：30/30")
        assertTrue(detail.findViewById<ProgressImageView>(R.id.qr_code).isComplete)

        // Edit it down to 20 coupons; the detail opens again.
        detail.findViewById<View>(R.id.action_bar_right_icon).performClick()
        tap(Journey.dialogs().last(), "修改活动")
        val edit = follow(detail)
        assertTrue(edit is AttendMeetingActivity)
        edit.findViewById<EditText>(R.id.coupon_number).setText("20")
        edit.findViewById<View>(R.id.commit).performClick()
        val edited = follow(edit)
        shows(edited.window.decorView, "剩余券数：20/20")

        // Back on the list, a swipe uncovers delete.
        comeBack(main)
        row(root, "Team dinner").findViewById<View>(R.id.delete).performClick()
        settle(3)
        tap(Journey.dialogs().last(), "确定")
        settle()
        assertFalse("Team dinner" in texts(root))

        // The annual meeting's coupon records, and one record's detail.
        row(root, "Annual meeting").findViewById<View>(R.id.theme).let { it.parent as View }.performClick()
        val annual = follow(main)
        assertTrue(annual is MeetingDetailActivity)
        annual.findViewById<View>(R.id.action_bar_right_icon).performClick()
        tap(Journey.dialogs().last(), "领券记录")
        val records = follow(annual)
        assertTrue(records is GetCouponRecordActivity)
        tap(records.window.decorView, "粤E44444")
        val record = follow(records)
        assertTrue(record is GetCouponRecordDetailActivity)
        shows(record.window.decorView, "粤E44444")
    }
}
