/*
 * Robolectric tests that log in through Journey, open the 记录 tab and check both the screen and the
 * last request the stub server recorded. The server starts once per class and is reset before each
 * test, so every test begins from the same seeded records. The helpers read the last request body
 * as JSON, turn its stime–etime span into days, and take the plates from the list adapter's data
 * rather than from the rows on screen.
 */
package com.dortatec.business.records

import com.dortatec.business.records.RecordSteps.fragment
import com.dortatec.business.records.RecordSteps.send
import com.dortatec.business.records.RecordSteps.tab
import com.dortatec.business.records.RecordSteps.tap
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.records.detail.HotelRecordDetailActivity
import com.dortatec.business.records.detail.RecordDetailActivity
import com.dortatec.sdk.coupon.coupon.CouponObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Coupon records (list, filter, search, detail) from the launcher, and its filter and role rules. */
@RunWith(RobolectricTestRunner::class)
class RecordsTest {

    /**
     * Runs once for the class, before any test, so all tests share one server.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /**
     * Resetting before every test keeps coupons sent and filters chosen in one test out of the
     * next.
     */
    @Before
    fun seed() = StubServer.reset()

    @Test
    fun recordTabListsPagesFiltersSearchesAndOpensDetails() {
        // Another device of the shop sends 21 time coupons: the newest of its 26 records.
        val plates = (10..30).map { "粤B100$it" }
        // Plates 粤B10010 to 粤B10030, 21 in all, are sent before login, so the first records
        // request already includes them.
        send("merchant", 1, plates)
        val main = Journey.login("merchant", "Merchant123")
        tab(main, "记录")
        val records = fragment<RecordMainFragment>(main).view!!
        // Opening the tab is what sends the first records request.
        assertEquals("/ecp/v5/couponRecords", StubServer.lastRequest().path)
        assertEquals(1, body().getIntValue("page"))
        assertEquals(20, body().getIntValue("per_page"))
        // Thirty days is 2,592,000 seconds; the 120-second delta allows for the clock moving while
        // the span is computed.
        assertEquals(30 * 86400.0, (body().getLongValue("etime") - body().getLongValue("stime")).toDouble(), 120.0)
        // With the "all" entries selected, neither filter key is sent at all.
        assertFalse(body().containsKey("ex_type") || body().containsKey("type"))
        val list = records.findViewById<RecyclerView>(R.id.list)
        // Newest first, so the first page of 20 runs from 粤B10030 down to 粤B10011.
        assertEquals(plates.reversed().take(20), rows(list))

        // Scrolling to the end loads page 2.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        Journey.settle()
        assertEquals(2, body().getIntValue("page"))
        // Page 2 appends the remaining six records to the first 20.
        assertEquals(26, rows(list).size)

        // The category filter changes the list: custom coupons only.
        tap(records, "全部类别")
        tap(popup(), "自定义券")
        // 自定义券 maps to ex_type 1, and 预设券 maps to 2 in the next test.
        assertEquals(1, body().getIntValue("ex_type"))
        assertEquals(listOf("粤C11111"), rows(list))

        // A record opens its detail.
        tap(records, "粤C11111")
        val detail = Journey.follow(main)
        assertTrue(detail is RecordDetailActivity)
        assertEquals("/ecp/v5/couponRecordDetail", StubServer.lastRequest().path)
        // The detail request carries the id of the tapped record.
        assertEquals(1003L, body().getLongValue("id"))
        assertTrue(Journey.texts(detail.window.decorView).containsAll(listOf("粤C11111", "Coffee Corner")))
        detail.finish()

        // Search by plate; an empty key sends nothing.
        records.findViewById<View>(R.id.iv_scan).performClick()
        val search = Journey.follow(main)
        assertTrue(search is RecordSearchActivity)
        val before = StubServer.lastRequest()
        tap(search.window.decorView, "搜索")
        // `assertSame` compares the recorded request objects, so this passes only if the empty
        // search recorded no new request.
        assertSame(before, StubServer.lastRequest())
        search.findViewById<EditText>(R.id.input).setText("粤B1001")
        tap(search.window.decorView, "搜索")
        assertEquals("粤B1001", body().getString("vpl"))
        // The key matches 粤B10010 to 粤B10019, ten plates, listed newest first.
        assertEquals((10..19).map { "粤B100$it" }.reversed(), rows(search.findViewById(R.id.list)))
    }

    @Test
    fun pullFilterMapsToTheRequest() {
        val main = Journey.login("merchant", "Merchant123")
        tab(main, "记录")
        val records = fragment<RecordMainFragment>(main).view!!
        tap(records, "全部类别")
        tap(popup(), "预设券")
        assertEquals(2, body().getIntValue("ex_type"))
        tap(records, "全部类型")
        tap(popup(), "折扣券")
        // Choosing a type keeps the category chosen before, so both keys are sent together.
        assertEquals(4, body().getIntValue("type"))
        assertEquals(2, body().getIntValue("ex_type"))
        tap(records, "近30天")
        tap(popup(), "近一年")
        // `days` rounds the span, so 365 × 86400 seconds reads as 365.
        assertEquals(365, days(body()))
        tap(records, "近一年")
        tap(popup(), "近90天")
        assertEquals(90, days(body()))
        // The first entries send no category and no type.
        tap(records, "预设券")
        tap(popup(), "全部类别")
        tap(records, "折扣券")
        tap(popup(), "全部类型")
        assertFalse(body().containsKey("ex_type") || body().containsKey("type"))
        assertEquals(90, days(body()))
    }

    @Test
    fun frontDeskSearchesBySenderAndOpensTheHotelDetail() {
        val main = Journey.login("front", "Front1234", "3001")
        tab(main, "记录")
        val records = fragment<RecordMainFragment>(main).view!!
        // The front-desk role sees neither the pull filter nor the mode icon.
        assertFalse(records.findViewById<View>(R.id.pull_choose).isShown)
        assertFalse(records.findViewById<View>(R.id.mode_icon).isShown)

        tap(records, "京N12345")
        val detail = Journey.follow(main)
        assertTrue(detail is HotelRecordDetailActivity)
        // This role's records open the hotel detail, which loads from its own endpoint.
        assertEquals("/ecp/v5/hotelCouponDetail", StubServer.lastRequest().path)
        assertEquals(2003L, body().getLongValue("id"))
        assertTrue("Carol" in Journey.texts(detail.window.decorView))
        detail.finish()

        records.findViewById<View>(R.id.iv_scan).performClick()
        val search = Journey.follow(main)
        tap(search.window.decorView, "车牌号")
        // Switching the search field from 车牌号 to 赠送人 makes the key go out as person_name instead
        // of vpl.
        tap(popup(), "赠送人")
        search.findViewById<EditText>(R.id.input).setText("Carol")
        tap(search.window.decorView, "搜索")
        assertEquals("Carol", body().getString("person_name"))
        assertFalse(body().containsKey("vpl"))
        assertEquals(listOf("京N12345"), rows(search.findViewById(R.id.list)))
    }

    @Test
    fun hotelStaffPicksTheTypeFromTheTitle() {
        val main = Journey.login("staff", "Staff1234", "3001")
        tab(main, "记录")
        val records = fragment<RecordMainFragment>(main).view!!
        assertFalse(records.findViewById<View>(R.id.pull_choose).isShown)
        // For hotel staff, the title itself opens the type picker.
        tap(records, "记录")
        tap(popup(), "时长券")
        // `getInteger` returns null when the key is missing, so an absent type fails here instead
        // of reading as 0.
        assertEquals(0, body().getInteger("type"))
        assertEquals("时长券", records.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(listOf("京N12345"), rows(records.findViewById(R.id.list)))
    }

    // ---------------------------------------------------------------- steps

    private fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /**
     * Parsed again on each call, so it always reflects the request recorded at that moment.
     */
    private fun body(): JSONObject = JSON.parseObject(StubServer.lastBody())

    /**
     * For example, a span of 7,776,000 seconds / 86400 gives 90; rounding absorbs a few seconds of
     * drift.
     */
    private fun days(body: JSONObject) = Math.round((body.getLongValue("etime") - body.getLongValue("stime")) / 86400.0).toInt()

    /**
     * Reads vpl from every loaded adapter item, including rows scrolled off screen.
     */
    @Suppress("UNCHECKED_CAST")
    private fun rows(list: RecyclerView) = (list.adapter as BaseQuickAdapter<CouponObject, *>).data.map { it.vpl }
}
