/*
 * Tests hotel coupon sending from the front desk to a typed plate and to a scanned ID, both on a
 * stub server. A car is parked under an ID number with an in-time one hour ago. The car-in
 * validity setting, validbtime_type 2, is pushed first so that the in-time is shown and sent.
 * After each send, the stub's last request body is parsed to check the plate, memos, coupon id and
 * in-time. writeMemos builds the callback that HotelSteps.forResult runs on the memo page.
 */
package com.dortatec.business.coupon.hotelvpl

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.alibaba.fastjson.JSON
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.coupon.unknowvpl.hotel.HotelUnKnowCouponActivity
import com.dortatec.business.hotel.HotelSteps
import com.dortatec.business.zbar.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The front desk sends a hotel coupon to a plate, or to a scanned ID, with memos and the car's in-time. */
@RunWith(RobolectricTestRunner::class)
class HotelVplCouponTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Once per class, while seed clears state before each test.
            StubServer.start()
        }
    }

    /**
     * Clears config pushes and parked cars, so each test sets its own.
     */
    @Before
    fun seed() = StubServer.reset()

    /** Writes the room number and a memo; the in-time comes from the car park. */
    private fun writeMemos(room: String, memo: String): (android.app.Activity) -> Unit = { memos ->
        memos.findViewById<EditText>(R.id.room_num).setText(room)
        memos.findViewById<EditText>(R.id.memo1).setText(memo)
        memos.findViewById<View>(R.id.confirm).performClick()
    }

    @Test
    fun sendsToAPlateAndToAScannedIdWithMemosAndInTime() {
        // Coupons start when the car came in (not at check-in), so the in-time goes with them.
        StubServer.pushConfigChange("front", mapOf<String, Any>("validbtime_type" to 2))
        // In seconds, the unit in_time is compared in below.
        val inTime = System.currentTimeMillis() / 1000 - 3600
        // Parked under the ID number rather than a plate, so the scanned ID later finds this car
        // and its in-time.
        StubServer.parkCar("3001", "440301199001011234", inTime)
        val main = HotelSteps.front()
        HotelSteps.openMode(main, "车牌号发券")

        HotelSteps.typePlate(main, "粤B55555")
        // The in-time row appears once the typed plate is known.
        assertTrue(Journey.texts(main.window.decorView).any { it.startsWith("入场时间") })
        Journey.click(main.window.decorView, "填写备注")
        // The room number goes out as memo1 and the memo as memo2, as the body check confirms.
        HotelSteps.forResult(main, writeMemos("808", "late checkout"))
        HotelSteps.clickRow(main.window.decorView, "1天")
        HotelSteps.sendAndConfirm(main)
        val plateIssue = JSON.parseObject(StubServer.lastBody())
        assertEquals("粤B55555", plateIssue.getString("vpl"))
        assertEquals(listOf("808", "late checkout"), listOf(plateIssue.getString("memo1"), plateIssue.getString("memo2")))
        // Only checked to be positive here; the exact value is checked on the ID path.
        assertTrue(plateIssue.getLongValue("in_time") > 0)

        // A car without a plate: the desk scans the driver's ID.
        main.findViewById<View>(R.id.scan).performClick()
        val scan = HotelSteps.request(main)
        assertEquals(CaptureActivity::class.java.name, scan.intent.component!!.className)
        // Hands main the scanner's result directly, with scan_result holding the ID, instead of
        // running CaptureActivity.
        shadowOf(main).receiveResult(scan.intent, 294, Intent().putExtra("scan_result", "440301199001011234"))
        val unknown = Journey.follow(main)
        assertTrue(unknown is HotelUnKnowCouponActivity)
        assertTrue("440301199001011234" in Journey.texts(unknown.window.decorView))
        Journey.click(unknown.window.decorView, "填写备注")
        HotelSteps.forResult(unknown, writeMemos("901", "id card"))
        HotelSteps.clickRow(unknown.window.decorView, "3天")
        HotelSteps.sendAndConfirm(unknown)
        val idIssue = JSON.parseObject(StubServer.lastBody())
        // The scanned ID number is sent in the vpl field.
        assertEquals(listOf("440301199001011234", "901", "id card"), listOf("vpl", "memo1", "memo2").map { idIssue.getString(it) })
        // The 3天 row issues coupon id 2 on the stub server.
        assertEquals(2, idIssue.getIntValue("coupon_id"))
        // in_time is sent cut to the whole minute: an inTime of 1000 goes out as 960.
        assertEquals(inTime / 60 * 60, idIssue.getLongValue("in_time"))
        // The ID screen finishes after a successful send.
        assertTrue(unknown.isFinishing)
    }
}
