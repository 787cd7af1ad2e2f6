/*
 * Checks the meeting form's validation and the permission checks around adding and editing
 * meetings, without going through a login screen. signedIn writes the token, role and coupon-type
 * list straight into UserPreferences. Each test then builds AttendMeetingActivity, MeetingActivity
 * or MeetingDetailActivity with Robolectric. commit clicks the commit button, stores in sent the
 * path of any new request the stub server saw, and returns the toast text. A test can then tell a
 * rejected form (a toast, sent null) from one that was sent.
 */
package com.dortatec.business.meeting

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dortatec.business.Journey
import com.dortatec.business.Journey.settle
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.user.login.Role
import com.dortatec.sdk.coupon.user.meeting.MeetingDetailObject
import com.dortatec.sdk.coupon.user.meeting.MeetingStatus
import com.github.lanvetix.next.NextResources
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * The meeting form's rules: theme, address, start, end and a coupon count of 1 to 1000 are needed;
 * only a meeting manager picks the coupon type; adding and editing need period coupons.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingFormTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    @Before
    fun seed() = StubServer.reset()

    /**
     * Each test sets this before text or commit use it; reading it earlier throws.
     */
    private lateinit var form: Activity

    /** The path of the request the last commit sent, or null. */
    private var sent: String? = null

    /** As after a login of [user]: its token and role, and the coupon types it may send. */
    private fun signedIn(user: String, role: Role, supports: String) {
        UserPreferences.putString(PrefKeys.USER_NAME, StubServer.tokenFor(user))
        // The role's text is stored inside double quotes, the form a JSON string takes.
        UserPreferences.putString(PrefKeys.ROLE, "\"$role\"")
        // A comma-separated list of coupon type codes. The permission test differs only in whether
        // 3 is in it, and that alone decides whether adding and editing are allowed.
        UserPreferences.putString(PrefKeys.SUPPORTS, supports)
    }

    private fun text(id: Int, value: String) = form.findViewById<TextView>(id).setText(value)

    /** Commits the form and returns the toast it shows, or null. */
    private fun commit(): String? {
        // Cleared first, so a toast left over from an earlier commit can't be read as this one's.
        ShadowToast.reset()
        val before = StubServer.lastRequest()
        form.findViewById<View>(R.id.commit).performClick()
        settle(10)
        // A request counts as sent only when lastRequest returns a different object than before
        // the click; otherwise sent becomes null.
        sent = StubServer.lastRequest()?.takeIf { it !== before }?.path
        return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(NextResources.Id.message)?.text?.toString()
    }

    /**
     * A period-coupon meeting with the given overage. Passing it as meetingDetail opens the form
     * in edit mode, so a valid commit goes to activityEdit.
     */
    private fun meeting(overage: Int) = MeetingDetailObject(1, 3001, "Annual meeting", "Hall A", "", "M1A2B3", "", "Grace",
            "13900000006", 100, overage, CouponType.PERIOD, 0, 0, 0, 0, 0, "", "", MeetingStatus.ON, 1, "Grace", 0)

    @Test
    fun themeAddressStartEndAndCountAreRequired() {
        signedIn("meeting", Role.HOTEL_MEETING_MANAGER, "0,1,3")
        form = Robolectric.buildActivity(AttendMeetingActivity::class.java).setup().get()
        // Emptied first, so each commit below fails on exactly one more field, in the order theme,
        // address, start, end, count.
        text(R.id.address, "") // the last meeting's address comes prefilled
        assertEquals("请输入活动主题", commit())
        text(R.id.meeting_theme, "Team dinner")
        assertEquals("请输入活动地址", commit())
        text(R.id.address, "Hall C")
        assertEquals("请选择开始时间", commit())
        text(R.id.start_time, "2030-01-01 09:00")
        assertEquals("请选择结束时间", commit())
        text(R.id.end_time, "2030-01-02 09:00")
        assertEquals("请输入券数量", commit())
        assertNull(sent)
    }

    @Test
    fun couponCountRunsFrom1To1000() {
        signedIn("meeting", Role.HOTEL_MEETING_MANAGER, "0,1,3")
        form = Robolectric.buildActivity(AttendMeetingActivity::class.java,
                Intent().putExtra("meetingDetail", meeting(99))).setup().get()
        // The values just outside 1 to 1000 on each side are rejected with the range toast, before
        // any request is made.
        for (count in listOf("0", "1001")) {
            text(R.id.coupon_number, count)
            assertEquals("券数量范围为1~1000", commit())
            assertNull(sent)
        }
        // Both bounds are accepted, and each is sent as the overage in the edit request body.
        for (count in listOf("1", "1000")) {
            text(R.id.coupon_number, count)
            commit()
            assertEquals("/ecp/v5/activityEdit", sent)
            assertTrue(StubServer.lastBody().contains("\"overage\":$count"))
        }
    }

    @Test
    fun onlyAMeetingManagerPicksTheCouponType() {
        signedIn("manager", Role.HOTEL_MANAGER, "0,1,3")
        form = Robolectric.buildActivity(AttendMeetingActivity::class.java).setup().get()
        assertFalse(form.findViewById<View>(R.id.coupon_type).isShown)

        signedIn("meeting", Role.HOTEL_MEETING_MANAGER, "0,1,3")
        form = Robolectric.buildActivity(AttendMeetingActivity::class.java).setup().get()
        assertTrue(form.findViewById<View>(R.id.coupon_type).isShown)
        assertFalse(form.findViewById<View>(R.id.denomination).isShown)
    }

    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(NextResources.Id.message)?.text?.toString()

    @Test
    fun addingAndEditingNeedPeriodCoupons() {
        // Without 3 in the list, neither the list's add button nor the detail's edit entry starts
        // a screen; each shows the no-permission toast instead.
        signedIn("manager", Role.HOTEL_MANAGER, "0,1")
        val meetings = Robolectric.buildActivity(MeetingActivity::class.java).setup().get()
        Journey.click(meetings.window.decorView, "添加")
        assertEquals("没有时段券权限，无法操作活动", toast())
        assertNull(shadowOf(meetings).nextStartedActivity)

        ShadowToast.reset()
        val detail = Robolectric.buildActivity(MeetingDetailActivity::class.java,
                Intent().putExtra("meeting_id", 1L).putExtra("status", 2)).setup().get()
        settle(10)
        detail.findViewById<View>(R.id.action_bar_right_icon).performClick()
        Journey.click(Journey.dialogs().last(), "修改活动")
        assertEquals("没有时段券权限，无法操作活动", toast())
        assertNull(shadowOf(detail).nextStartedActivity)

        signedIn("manager", Role.HOTEL_MANAGER, "0,1,3")
        // The same list screen opens the form after 3 is stored, which shows that the coupon types
        // are read at click time.
        settle(12)
        Journey.click(meetings.window.decorView, "添加")
        assertEquals(AttendMeetingActivity::class.java.name, shadowOf(meetings).nextStartedActivity.component!!.className)
    }
}
