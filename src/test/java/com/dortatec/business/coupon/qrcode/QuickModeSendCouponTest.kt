package com.dortatec.business.coupon.qrcode

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.dortatec.business.Journey
import com.dortatec.business.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The quick-mode QR page with its auto-issue switch and report, from the launcher. */
@RunWith(RobolectricTestRunner::class)
class QuickModeSendCouponTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    @Before
    fun seed() = StubServer.reset()

    /** Taps the first list row that shows all [texts]. */
    private fun tapRow(root: View, vararg texts: String) {
        fun rows(v: View, out: MutableList<View>) {
            if (!v.isShown) return
            if (v.parent is RecyclerView) out.add(v) else if (v is ViewGroup) for (i in 0 until v.childCount) rows(v.getChildAt(i), out)
        }
        val all = mutableListOf<View>().also { rows(root, it) }
        all.first { row -> texts.all { it in Journey.texts(row) } }.performClick()
    }

    /** From the QR tab of the home page, a quick QR issue of the row that shows [texts]. */
    private fun quickPage(main: Activity, vararg texts: String): Activity {
        tapRow(main.window.decorView, *texts)
        val page = Journey.follow(main)
        assertTrue(page is QuickModeSendCouponActivity)
        return page
    }

    private fun texts(page: Activity) = Journey.texts(page.window.decorView)

    private fun switchOn() = StubServer.autoIssue("merchant").getIntValue("switch") == 1

    @Test
    fun quickPageShowsTheCodeScansAutoIssuesAndReports() {
        val main = Journey.login("merchant", "Merchant123")
        val page = quickPage(main, "预定义")
        assertNotNull(page.findViewById<ImageView>(R.id.qrCode).drawable)
        assertTrue("自动发券" in texts(page))
        assertTrue("余额：99张" in texts(page))
        val code = page.intent.getStringExtra("wx_url")!!.substringAfterLast('/')

        // A driver scans the code: the page asks convenientResult and shows the plate; 'send again' issues once more.
        assertTrue(StubServer.scan(code, "粤B99999"))
        Journey.settle(60)
        assertTrue("粤B99999" in texts(page))
        Journey.click(page.window.decorView, "再次发送")
        Journey.settle()
        assertTrue("余额：98张" in texts(page))
        // The sheet goes to the code on the screen, which shows no plate until the next driver scans it.
        Journey.settle(60)
        assertFalse("粤B99999" in texts(page))
        assertTrue(StubServer.scan(code, "粤B88888"))
        Journey.settle(60)
        assertTrue("粤B88888" in texts(page))

        // Auto-issue on and off are saved; off starts the countdown.
        val autoSend = page.findViewById<View>(R.id.autoSend)
        autoSend.performClick()
        Journey.settle(10)
        assertTrue(switchOn())
        autoSend.performClick()
        Journey.settle(10)
        assertTrue(!switchOn() && StubServer.autoIssue("merchant").getLongValue("etime") > 0)
        assertTrue(texts(page).any { it.startsWith("二维码有效时间") })

        // On again: a driver scans, autoIssueStat counts it, and the report lists its figures.
        autoSend.performClick()
        Journey.settle(10)
        assertTrue(StubServer.scan(code, "粤B77777"))
        Journey.settle(60)
        page.findViewById<View>(R.id.createReport).performClick()
        val report = Journey.follow(page)
        assertTrue(report is ReportCouponSendActivity)
        assertEquals("1", report.findViewById<TextView>(R.id.send_number).text.toString())
        assertTrue(!switchOn()) // leaving the page turned auto-issue off
    }

    @Test
    fun lowBalanceOrLimitStopsAutoIssueWithItsMessage() {
        val main = Journey.login("merchant", "Merchant123")
        val balance = { left: Int, overdraught: Int ->
            JSON.parse("""[{"type":0,"balance":$left,"total":10000,"overdraught":$overdraught}]""")
        }
        val limit = JSON.parse("""{"issue_type":"type_limit","period":"day","limits":[{"coupon_type":0,"origin_limit":1}]}""")
        val cases = listOf(
                mapOf("self_balance" to balance(0, 0)) to "余额不足", // 10200
                mapOf("issue_limit" to limit) to "已达发券限额", // 10223
                mapOf("user_type" to 1, "self_balance" to balance(0, 600)) to "已达后付费限额") // 10229
        for ((change, message) in cases) {
            // Enough balance and no limit to issue the code; then the change before auto-issue starts.
            StubServer.pushConfigChange("merchant", mapOf("self_balance" to balance(6000, 0), "issue_limit" to null))
            val page = quickPage(main, "自定义", "时长券")
            StubServer.pushConfigChange("merchant", change)
            page.findViewById<View>(R.id.autoSend).performClick()
            Journey.settle(60)
            val report = page.findViewById<TextView>(R.id.createReport).text.toString()
            assertTrue("$message: $report", report.startsWith(message))
            assertTrue(!page.findViewById<View>(R.id.autoSend).isEnabled)
            page.finish()
            Journey.settle(5)
        }
    }
}
