/*
 * Drives the legacy home screen under Robolectric against a stub server, checking the title,
 * coupon-type tabs, banner link, sort popup, expiry notice and sending mode. The server starts
 * once per class, and stored preferences are forgotten before every test. That matters because the
 * first test ends by checking that a chosen mode survives a fresh start.
 */
package com.dortatec.business.coupon.basic

import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.coupon.LegacyHome
import com.dortatec.business.coupon.qrcode.SendQrCouponFragment
import com.dortatec.business.coupon.update.UpdateCouponActivity
import com.dortatec.business.widget.FragmentPageAdapter
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The old home's coupon screen — banner, mode popup, one tab per coupon type, sort, expiry notice. */
@RunWith(RobolectricTestRunner::class)
class CouponHomeTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Started once for the whole class, while per-test state is cleared in seed.
            StubServer.start()
        }
    }

    @Before
    fun seed() {
        // Resetting drops config pushes from earlier tests, such as the supports change below.
        StubServer.reset()
        // Clears the sending mode that a previous test may have saved.
        Journey.forgetStoredPreferences()
    }

    @Test
    fun oldHomeShowsTheBannerTypeTabsSortAndKeepsTheChosenMode() {
        val main = LegacyHome.login("merchant", "Merchant123")
        val home = LegacyHome.home(main).view!!
        assertEquals("车牌号发券", LegacyHome.title(main))
        // The tab order fixes the indexes used below: coupons(main, 0) is 时长, and getItem(1) is
        // 金额.
        assertEquals(listOf("时长", "金额", "次数", "时段券", "折扣券"), LegacyHome.tabs(main))

        // The banner from advertisement opens its page.
        home.findViewById<View>(R.id.iv_banner).performClick()
        // nextStartedActivity takes the intent off the shadow's queue, so the banner's launch is
        // read only once.
        val web = shadowOf(main).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("web_url")!!.endsWith("/static/banner/1.html"))

        // The server drops the money type; a sort change re-queries every list, largest first.
        StubServer.pushConfigChange("merchant", mapOf("supports" to "0,2,3,4"))
        home.findViewById<View>(R.id.ll_sort).performClick()
        // Lets the sort popup show before latestPopup is read.
        Journey.settle(2)
        LegacyHome.tap(LegacyHome.latestPopup(), "面额最大")
        Journey.settle()
        assertEquals("面额最大", home.findViewById<TextView>(R.id.tv_sort).text.toString())
        val times = LegacyHome.coupons(main, 0)
        assertTrue(times.all { it.type == CouponType.TIME })
        // Only predefined coupons are checked for order, and 120 before 60 shows largest first.
        assertEquals(listOf(120, 60), times.filter { it.extendType == ExtendType.PREDEFINED }.map { it.amount })
        val pager = LegacyHome.sender(main).view!!.findViewById<ViewPager>(R.id.view_pager)
        // The money tab's fragment keeps a list whose empty tip carries the expiry notice, because
        // the type is no longer supported.
        val moneyTip = (pager.adapter as FragmentPageAdapter).getItem(1).view!!.findViewById<TextView>(R.id.empty_tip)
        assertTrue(moneyTip.text.startsWith("车场的“金额”功能已过期"))

        // The mode popup switches to QR sending, and the choice is kept for the next start.
        LegacyHome.pickMode(main, "二维码发券")
        assertEquals("二维码发券", LegacyHome.title(main))
        assertTrue(LegacyHome.sender(main) is SendQrCouponFragment)
        // The fresh start shows the QR title only because the choice was stored, which is why seed
        // forgets preferences.
        assertEquals("二维码发券", LegacyHome.title(Journey.start()))
    }

    @Test
    fun managersEmptyListLeadsToCouponSettings() {
        // The hotel account sells period coupons but has none set up.
        val main = LegacyHome.login("hotel", "Hotel1234", "3001")
        // This account's tabs follow its own supported types, three here.
        assertEquals(listOf("时长", "金额", "时段券"), LegacyHome.tabs(main))
        LegacyHome.tap(LegacyHome.sender(main).view!!, "暂无优惠券，点击添加")
        val next = shadowOf(main).nextStartedActivity
        assertEquals(UpdateCouponActivity::class.java.name, next.component!!.className)
        // The settings screen receives the empty tab's type as a serializable extra.
        assertEquals(CouponType.PERIOD, next.getSerializableExtra("couponType"))
    }
}
