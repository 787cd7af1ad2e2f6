package com.dortatec.business.coupon.memo

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.coupon.LegacyHome
import com.dortatec.business.hotel.HotelSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/** Memos and the car-in time, written on the memo page, come back to the sending screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class MemosTest {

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

    @Test
    fun threeMemosComeBackToThePlateScreen() {
        val main = LegacyHome.login("merchant", "Merchant123")
        LegacyHome.typePlate(main, "粤B12346")
        LegacyHome.writeMemos(main, "table 7", "two guests", "vip")

        // The link now offers to update them, and the page opens with them filled in.
        LegacyHome.tap(LegacyHome.sender(main).view!!, "修改备注")
        val page = Robolectric.buildActivity(MemosActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(listOf("table 7", "two guests", "vip"), listOf(R.id.memo1, R.id.memo2, R.id.memo3).map { page.findViewById<EditText>(it).text.toString() })
    }

    @Test
    fun theCarInTimeComesBackToTheFrontDesksPlateScreen() {
        // Room coupons start when the car comes in, so the desk sets the car-in time with the memos.
        StubServer.pushConfigChange("front", mapOf<String, Any>("validbtime_type" to 2))
        // A car came in some hours ago (not in the 23 o'clock hour, so one hour on stays on its day).
        var inTime = System.currentTimeMillis() / 1000 - 3 * 3600
        if (java.util.Calendar.getInstance().apply { timeInMillis = inTime * 1000 }.get(java.util.Calendar.HOUR_OF_DAY) == 23) inTime -= 3600
        StubServer.parkCar("3001", "粤B66666", inTime)
        val main = HotelSteps.front()
        HotelSteps.openMode(main, "车牌号发券")
        HotelSteps.typePlate(main, "粤B66666")

        Journey.click(main.window.decorView, "填写备注")
        HotelSteps.forResult(main) { page ->
            val inTime = page.findViewById<TextView>(R.id.car_in_time)
            assertTrue(inTime.isShown)
            page.findViewById<EditText>(R.id.room_num).setText("808")
            page.findViewById<EditText>(R.id.memo1).setText("late checkout")
            // One hour later than the car park's record.
            inTime.performClick()
            Journey.settle(2)
            HotelSteps.pickNext(R.id.picker_hour)
            page.findViewById<View>(R.id.confirm).performClick()
            assertTrue(page.isFinishing)
        }
        val after = Journey.texts(main.window.decorView).first { it.startsWith("入场时间：") }
        assertEquals("入场时间：" + java.text.SimpleDateFormat("MM-dd HH:mm").format(java.util.Date((inTime + 3600) * 1000)), after)
        // The memos are kept too: the page opens with them again.
        Journey.click(main.window.decorView, "填写备注")
        HotelSteps.forResult(main) { page -> assertEquals("808", page.findViewById<EditText>(R.id.room_num).text.toString()) }
    }
}
