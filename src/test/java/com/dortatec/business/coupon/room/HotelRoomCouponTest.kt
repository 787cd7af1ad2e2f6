/*
 * Tests the front desk's room-coupon mode on a stub server. It covers default and custom coupons,
 * moving an issued coupon's end, the room-number input rules, and how the validity setting decides
 * the check-in time. Every test starts from HotelSteps.front in 房券发券 mode and checks what was sent
 * through StubServer.lastBody or lastRequest. Two tests push config before that. One sets
 * before_check_in and after_check_out limits for room-in mode. The other sets validbtime_type 2,
 * in which no check-in time is shown or sent.
 */
package com.dortatec.business.coupon.room

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.hotel.HotelSteps
import com.dortatec.business.hotel.coupon.HotelCustomCouponActivity
import com.dortatec.business.hotel.coupon.HotelModifyRoomCouponActivity
import com.dortatec.business.hotel.coupon.HotelSendCouponSuccessActivity
import com.dortatec.business.supports.DateUtils
import com.dortatec.business.widget.ProgressImageView
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The front desk sends room coupons (default or custom) and modifies an issued one; the room-number and check-in rules. */
@RunWith(RobolectricTestRunner::class)
class HotelRoomCouponTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Once per class, while seed resets before each test.
            StubServer.start()
        }
    }

    /**
     * Clears config pushes and claimed coupons, so room counts start fresh.
     */
    @Before
    fun seed() = StubServer.reset()

    private fun texts(activity: Activity) = Journey.texts(activity.window.decorView)

    @Test
    fun sendsDefaultAndCustomRoomCouponsAndModifiesAnIssuedOne() {
        val main = HotelSteps.front()
        HotelSteps.openMode(main, "房券发券")
        assertTrue(texts(main).containsAll(listOf("1天", "3天", "自定义")))

        // Room 101 holds one coupon of its two: it shows once the field is left.
        HotelSteps.enterRoom(main, "101")
        // The remaining count shows only after enterRoom leaves the field.
        assertTrue("剩余1张优惠券" in texts(main))
        HotelSteps.clickRow(main.window.decorView, "1天")
        val success = HotelSteps.sendAndConfirm(main)
        val issued = JSON.parseObject(StubServer.lastBody())
        assertEquals("101", issued.getString("room_num"))
        // The 1天 row issues coupon id 1.
        assertEquals(1, issued.getIntValue("coupon_id"))
        assertTrue(success is HotelSendCouponSuccessActivity)
        assertTrue("101房间" in texts(success))
        // The success page's QR image has finished loading.
        assertTrue(success.findViewById<ProgressImageView>(R.id.qr_code).isComplete)
        Journey.click(success.window.decorView, "完成")

        // A custom coupon: 1 to 365 days and a charge of at most 1000 yuan.
        HotelSteps.clickRow(main.window.decorView, "自定义")
        val custom = Journey.follow(main)
        assertTrue(custom is HotelCustomCouponActivity)
        val days = custom.findViewById<EditText>(R.id.input_day)
        val charge = custom.findViewById<EditText>(R.id.input_charge)
        days.setText("400")
        charge.setText("5000")
        // The fields clamp rather than reject: 400 days becomes 365.
        assertEquals("365", days.text.toString())
        // A charge of 5000 is cut to the 1000 maximum.
        assertEquals("1000", charge.text.toString())
        days.setText("0")
        custom.findViewById<View>(R.id.confirm).performClick()
        // Zero days gets past the clamp but is refused on confirm, and the page stays open.
        assertEquals("请输入优惠天数", HotelSteps.toast())
        assertFalse(custom.isFinishing)
        days.setText("2")
        charge.setText("30")
        custom.findViewById<View>(R.id.confirm).performClick()
        assertTrue(custom.isFinishing)
        // Lets the custom page finish and main resume before the room is typed.
        Journey.settle(5)
        HotelSteps.enterRoom(main, "8808")
        val customSuccess = HotelSteps.sendAndConfirm(main)
        val customIssue = JSON.parseObject(StubServer.lastBody())
        // A custom coupon goes out as coupon id 0, and the charge is multiplied by 100: 30 yuan is
        // sent as 3000.
        assertEquals(listOf(0, 2, 3000), listOf("coupon_id", "day", "price").map { customIssue.getIntValue(it) })
        // The link the guest claims with is taken from the success page's extra.
        val link = customSuccess.intent.getStringExtra("link")!!
        Journey.click(customSuccess.window.decorView, "完成")

        // The guest claims it with a plate; the desk opens it from the room's list and moves its end on.
        assertTrue(StubServer.scan(link, "粤B66666"))
        HotelSteps.enterRoom(main, "8808")
        // After the claim, the room's list shows the coupon under its plate.
        HotelSteps.clickRow(main.window.decorView, "粤B66666")
        val modify = Journey.follow(main)
        assertTrue(modify is HotelModifyRoomCouponActivity)
        val end = modify.findViewById<TextView>(R.id.end_time)
        val oldEnd = end.text.toString()
        modify.findViewById<View>(R.id.end_time_container).performClick()
        // The wheels wrap: on a month's last day the year moves on instead.
        val endDay = Calendar.getInstance().apply { timeInMillis = DateUtils.parseMillis(DateUtils.FORMAT_YYYYMMDDHHMM, oldEnd) }
        // The day wheel moves unless the end is on its month's last day, where it would wrap. On
        // the 15th the day becomes the 16th; on the last day the year wheel moves instead.
        HotelSteps.pickNext(if (endDay.get(Calendar.DAY_OF_MONTH) < endDay.getActualMaximum(Calendar.DAY_OF_MONTH)) R.id.picker_day else R.id.picker_year)
        val newEnd = end.text.toString()
        // A changed end proves the picker moved.
        assertNotEquals(oldEnd, newEnd)
        modify.findViewById<View>(R.id.confirm).performClick()
        Journey.settle()
        assertTrue(modify.isFinishing)
        // The room's list reloads with the new end.
        assertTrue(texts(main).any { it.endsWith(newEnd.replace('-', '/')) })
    }

    @Test
    fun roomNumberMustHaveThreeToSixDigits() {
        val main = HotelSteps.front()
        HotelSteps.openMode(main, "房券发券")
        HotelSteps.clickRow(main.window.decorView, "1天")
        val send = main.findViewById<View>(R.id.send_coupon)

        send.performClick()
        // An empty room number is refused before any length check.
        assertEquals("请输入房间号", HotelSteps.toast())
        // Two digits: leaving the field looks nothing up, and sending is refused.
        HotelSteps.enterRoom(main, "12")
        // With fewer than three digits, no room lookup request is made.
        assertNotEquals("/ecp/v5/roomsCoupon", StubServer.lastRequest().path)
        send.performClick()
        assertEquals("房间号至少3位", HotelSteps.toast())
        // The length error stops the send before the confirmation dialog.
        assertTrue(Journey.dialogs().none { "确认发送" in Journey.texts(it) })
        // Above 999999 cannot be typed.
        main.findViewById<EditText>(R.id.input_room).setText("1234567")
        // The field keeps six digits: 1234567 becomes 123456.
        assertEquals("123456", main.findViewById<EditText>(R.id.input_room).text.toString())
    }

    @Test
    fun roomInModeStartsTheCouponFromTheCheckInTimeWithinItsLimits() {
        // The 30 and 12 here are the same values passed to formatTimeRange below.
        StubServer.pushConfigChange("front", mapOf<String, Any>("before_check_in" to 30, "after_check_out" to 12))
        val main = HotelSteps.front()
        HotelSteps.openMode(main, "房券发券")
        HotelSteps.enterRoom(main, "102")
        HotelSteps.clickRow(main.window.decorView, "1天")
        // The guest checks in a day later than today.
        main.findViewById<View>(R.id.modify_room_time).performClick()
        // Moves check-in one day later.
        HotelSteps.pickNext(R.id.picker_day)
        // Reads the check-in back from its text, so it has only minute precision, and the sent
        // value below must match it exactly.
        val checkIn = DateUtils.parseMillis(DateUtils.FORMAT_YYYYMMDDHHMM, main.findViewById<TextView>(R.id.room_time).text.toString())
        val range = DateUtils.formatTimeRange(main, checkIn, 30, 12, 1)
        assertTrue("有效时间：$range" in texts(main))

        Journey.click(HotelSteps.sendAndConfirm(main).window.decorView, "完成")
        // check_in_time is sent in seconds.
        assertEquals(checkIn / 1000, JSON.parseObject(StubServer.lastBody()).getLongValue("check_in_time"))
        // The room's list reads the same range back.
        HotelSteps.enterRoom(main, "102")
        // The list shows a year/month/day form, so the regex reduces it to the day: YYYY/MM/07
        // becomes 7日 before comparing.
        assertTrue(texts(main).any { it.replace(Regex("\\d{4}/\\d\\d/0?(\\d+)"), "$1日") == range })
    }

    @Test
    fun carInModeHasNoCheckInTime() {
        StubServer.pushConfigChange("front", mapOf<String, Any>("validbtime_type" to 2))
        val main = HotelSteps.front()
        HotelSteps.openMode(main, "房券发券")
        // In car-in mode the check-in control is hidden.
        assertFalse(main.findViewById<View>(R.id.modify_room_time).isShown)
        HotelSteps.enterRoom(main, "102")
        HotelSteps.clickRow(main.window.decorView, "1天")
        assertTrue(texts(main).none { it.startsWith("有效时间") })

        HotelSteps.sendAndConfirm(main)
        val issue = JSON.parseObject(StubServer.lastBody())
        assertEquals("102", issue.getString("room_num"))
        // The key is left out entirely rather than sent as zero.
        assertFalse(issue.containsKey("check_in_time"))
    }
}
