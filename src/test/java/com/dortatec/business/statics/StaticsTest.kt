/*
 * Checks the statistics tab for each role against records held by StubServer. Merchants get the
 * issue chart and recharge records, clerks get custom and predefined tabs with no chart, front
 * desk gets the hotel figures, send history and sender search, and staff get the chart and search
 * but no history link. Each test may send coupons through RecordSteps before logging in, opens the
 * tab, changes the cycle and coupon type through popup menus, then checks the last request body
 * and the shown figures. StubServer starts once and is reset before each test, so each test starts
 * from the same seeded records.
 */
package com.dortatec.business.statics

import com.dortatec.business.records.RecordSteps.fragment
import com.dortatec.business.records.RecordSteps.send
import com.dortatec.business.records.RecordSteps.tab
import com.dortatec.business.records.RecordSteps.tap
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.statics.detail.HotelSendCouponDetailActivity
import com.dortatec.business.statics.detail.RechargeRecordActivity
import com.dortatec.business.statics.search.StaticsSearchActivity
import com.dortatec.hichart.view.LineChartView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Statistics by role, from the launcher, and its role branches. */
@RunWith(RobolectricTestRunner::class)
class StaticsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /**
     * Resetting drops coupons sent by an earlier test, which would otherwise change the totals.
     */
    @Before
    fun seed() = StubServer.reset()

    @Test
    fun merchantChartAgreesWithTheRecordsAndShowsRecharges() {
        // Two money coupons of 0.10 sent today, beside the seeded ones of 1, 3 and 6 days ago.
        send("merchant", 2, listOf("粤B20001", "粤B20002"))
        val main = Journey.login("merchant", "Merchant123")
        tab(main, "统计")
        val stats = fragment<StaticsFragment>(main).view!!
        // Opening the tab requests issueStat with the yesterday cycle.
        assertEquals("/ecp/v5/issueStat", StubServer.lastRequest().path)
        assertEquals("yesterday", body().getString("cycle"))
        // The ?. with a false default counts a missing scan button the same as a hidden one.
        assertFalse(stats.findViewById<View>(R.id.iv_scan)?.isShown ?: false)

        // Each choice taps the current label, then the item in the latest popup; the seven-day and
        // money coupon items send cycle last_week and type 1.
        tap(stats, "昨天")
        tap(popup(), "近7天")
        tap(stats, "时长券")
        tap(popup(), "金额券")
        assertEquals("last_week", body().getString("cycle"))
        assertEquals(1, body().getIntValue("type"))
        // 0.10 + 0.08 + 0.20 + 2 × 0.10 in five coupons.
        assertEquals("0.58", text(stats, R.id.income))
        assertEquals("5", text(stats, R.id.count))
        // The chart selects today's point when it loads; a tap selects the day three days ago.
        assertEquals("面额 0.20", text(stats, R.id.point_income))
        // Today's point holds the two coupons sent above, 2 × 0.10 = 0.20.
        assertEquals("发券 2", text(stats, R.id.point_count))
        // Of seven points, index 6 is today, so index 3 is three days ago.
        tapPoint(stats.findViewById(R.id.line_chart), 3, 7)
        assertEquals(LocalDate.now().minusDays(3).format(DateTimeFormatter.ofPattern("MM-dd")), text(stats, R.id.point_time))
        assertEquals("面额 0.08", text(stats, R.id.point_income))
        assertEquals("发券 1", text(stats, R.id.point_count))

        tap(stats, "查看充值记录")
        val recharges = Journey.follow(main)
        assertTrue(recharges is RechargeRecordActivity)
        assertEquals("/ecp/v5/couponRechargeRecords", StubServer.lastRequest().path)
        // Both recharge entries, money and time coupons, must appear in the screen's texts.
        assertTrue(Journey.texts(recharges.window.decorView).containsAll(listOf("金额券×500", "时长券×100")))
    }

    @Test
    fun merchantChartShowsTimeCouponHoursWithTheirFraction() {
        send("merchant", 7, listOf("粤B20003")) // a custom time coupon of 30 minutes, beside the seeded hour
        val main = Journey.login("merchant", "Merchant123")
        tab(main, "统计")
        val stats = fragment<StaticsFragment>(main).view!!
        tap(stats, "昨天")
        tap(popup(), "近7天")
        // One seeded hour plus the 30-minute coupon shows as 1.5 hours.
        assertEquals("1.5", text(stats, R.id.income))
    }

    @Test
    fun clerksGetTheCustomAndPredefinedTabs() {
        send("clerk01", 6, listOf("粤B30001")) // a custom money coupon of 0.05
        send("clerk01", 2, listOf("粤B30002")) // a predefined money coupon
        val main = Journey.login("clerk01", "Clerk1234")
        tab(main, "统计")
        val stats = fragment<StaticsFragment>(main).view!!
        // Clerks are served by couponStat, not issueStat, and their view has no line chart.
        assertEquals("/ecp/v5/couponStat", StubServer.lastRequest().path)
        val tabs = stats.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("自定义券", "预设券"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertNull(stats.findViewById(R.id.line_chart))
        // Each amount precedes its label: the 0.05 custom coupon counts both as sent today and as
        // sent this month.
        assertEquals(listOf("金额券", "0.05元", "今日已发", "0.05元", "本月已发"), Journey.texts(stats.findViewById(R.id.money)))
        // Text 1 of the predefined money card is its count, the one coupon sent above.
        assertEquals("1张", Journey.texts(stats.findViewById(R.id.coupon_money))[1])

        // A pull-to-refresh of the predefined tab that fails stops its spinner.
        val refresh = stats.findViewById<View>(R.id.coupon_money).parent.parent.parent as SwipeRefreshLayout
        // With the server down the refresh request fails, and isRefreshing must be false
        // afterwards.
        StubServer.down(true)
        Journey.pull(refresh)
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun frontDeskGetsTheHotelChartSendHistoryAndSenderSearch() {
        val main = Journey.login("front", "Front1234", "3001")
        tab(main, "统计")
        val stats = fragment<StaticsFragment>(main).view!!
        // Front desk figures come from hotelIssueStat.
        assertEquals("/ecp/v5/hotelIssueStat", StubServer.lastRequest().path)
        tap(stats, "昨天")
        tap(popup(), "近7天")
        assertEquals("last_week", body().getString("cycle"))
        // The four hotel records of the week; income is the fees of the two room coupons.
        assertEquals("总收入(元)", text(stats, R.id.total_income))
        // Income shows two decimals even for a whole sum.
        assertEquals("70.00", text(stats, R.id.income))
        assertEquals("4", text(stats, R.id.count))

        tap(stats, "查看发券记录")
        val history = Journey.follow(main)
        assertTrue(history is HotelSendCouponDetailActivity)
        assertEquals("/ecp/v5/couponRecords", StubServer.lastRequest().path)
        assertTrue(Journey.texts(history.window.decorView).containsAll(listOf("京N12345", "粤E44444")))
        history.finish()

        stats.findViewById<View>(R.id.iv_scan).performClick()
        val search = Journey.follow(main)
        assertTrue(search is StaticsSearchActivity)
        // Typing "Da" and settling sends a dataPermissionEmployee lookup with person_name Da.
        search.findViewById<EditText>(R.id.input).setText("Da")
        Journey.settle()
        assertEquals("/ecp/v5/dataPermissionEmployee", StubServer.lastRequest().path)
        assertEquals("Da", body().getString("person_name"))
        // Picking Dave from the suggestions makes the next stats request carry his name and cid
        // 203.
        tap(popup(), "Dave")
        tap(search.window.decorView, "昨天")
        tap(popup(), "近7天")
        assertEquals("/ecp/v5/hotelIssueStat", StubServer.lastRequest().path)
        assertEquals("Dave", body().getString("person_name"))
        assertEquals(203L, body().getLongValue("cid"))
        // Dave sent the two room coupons.
        assertEquals("70.00", text(search.window.decorView, R.id.income))
        assertEquals("2", text(search.window.decorView, R.id.count))
    }

    @Test
    fun aSenderTypedAfterAPickedOneIsSearchedByName() {
        val main = Journey.login("front", "Front1234", "3001")
        tab(main, "统计")
        fragment<StaticsFragment>(main).view!!.findViewById<View>(R.id.iv_scan).performClick()
        val search = Journey.follow(main)
        val input = search.findViewById<EditText>(R.id.input)
        input.setText("Da")
        Journey.settle()
        tap(popup(), "Dave")
        // Typing over a picked name must drop the picked cid: the search then sends person_name
        // Carol and no cid key.
        input.setText("Carol")
        Journey.settle()
        search.findViewById<View>(R.id.search).performClick()
        Journey.settle()
        assertEquals("Carol", body().getString("person_name"))
        assertFalse(body().containsKey("cid"))
    }

    @Test
    fun hotelStaffGetsTheSearchButNoRechargeRecords() {
        // Staff get issueStat and the chart with the scan button shown, but the history link stays
        // hidden.
        val main = Journey.login("staff", "Staff1234", "3001")
        tab(main, "统计")
        val stats = fragment<StaticsFragment>(main).view!!
        assertEquals("/ecp/v5/issueStat", StubServer.lastRequest().path)
        assertTrue(stats.findViewById<View>(R.id.line_chart).isShown)
        assertFalse(stats.findViewById<View>(R.id.history).isShown)
        assertTrue(stats.findViewById<View>(R.id.iv_scan).isShown)
    }

    // ---------------------------------------------------------------- steps

    /** Touches the chart above point [index] of [count], spread evenly over the plot area. */
    private fun tapPoint(chart: LineChartView, index: Int, count: Int) {
        val plot = chart.getPlotArea()
        // Points are plot.width / (count − 1) apart from the left edge; for index 3 of 7 on a
        // 600-pixel plot, x = left + 600 × 3 / 6 = left + 300. The 1f forces float division.
        val x = plot.left + plot.width() * index / (count - 1f)
        // Down and up share one timestamp, making a zero-length press at the plot's centre height.
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, x, plot.exactCenterY(), 0)
            chart.dispatchTouchEvent(event)
            // Each obtained event is recycled after dispatch.
            event.recycle()
        }
        Journey.settle(5)
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Reads the content of the latest popup window recorded by the application shadow, where tap()
     * choices are made.
     */
    private fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /**
     * Parses StubServer's last request body as JSON.
     */
    private fun body(): JSONObject = JSON.parseObject(StubServer.lastBody())
}
