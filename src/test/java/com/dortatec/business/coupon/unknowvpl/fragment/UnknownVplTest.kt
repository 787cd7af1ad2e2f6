/*
 * Drives the old home's plateless-car sending mode against the stub server: it logs the merchant
 * in, picks that mode, and checks that committing without an ID number only toasts. It then fills
 * the number through the scanner's result and sends one coupon. The server is started once for the
 * class, and it is reset together with stored preferences before each test. The scan steps must
 * run in order: the scanner's intent is taken off the activity shadow first, and the result is
 * then delivered against that intent.
 */
package com.dortatec.business.coupon.unknowvpl.fragment

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.coupon.LegacyHome
import com.dortatec.business.coupon.success.SuccessNotifyActivity
import com.dortatec.business.zbar.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/** A coupon for a car without a plate, by its ID number (typed or scanned). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class UnknownVplTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    @Before
    fun seed() {
        // The reset keeps records from one test out of another's counts, such as the single record
        // expected at the end.
        StubServer.reset()
        Journey.forgetStoredPreferences()
    }

    @Test
    fun aScannedIdNumberGetsACouponAndAnEmptyOneIsRefused() {
        val main = LegacyHome.login("merchant", "Merchant123")
        LegacyHome.pickMode(main, "无牌车发券")
        assertTrue(LegacyHome.sender(main) is UnknownVplFragment)
        LegacyHome.pickCoupon(main, 0, 1)
        // The first commit comes before any ID number is typed, so it must be refused with a toast
        // and open no count dialog.
        LegacyHome.commit(main)
        assertTrue("请输入无牌车编号" in LegacyHome.toasts())

        // The scan icon opens the scanner; its result fills the ID number.
        LegacyHome.home(main).view!!.findViewById<View>(R.id.iv_scan).performClick()
        // nextStartedActivity takes the scanner's intent off the shadow's list; receiveResult
        // needs that same intent to route the reply back.
        val scan = shadowOf(main).nextStartedActivity
        assertEquals(CaptureActivity::class.java.name, scan.component!!.className)
        // The reply carries result code 294 and the scanned text under the extra scan_result.
        shadowOf(main).receiveResult(scan, 294, Intent().putExtra("scan_result", "a1b2c3"))
        Journey.settle(5)
        assertEquals("a1b2c3", LegacyHome.sender(main).view!!.findViewById<EditText>(R.id.id_number).text.toString())

        // The coupon is picked again after the scan; commit then opens the count dialog, where 1
        // is typed.
        LegacyHome.pickCoupon(main, 0, 1)
        LegacyHome.commit(main)
        val count = LegacyHome.dialog("确定")
        count.findViewById<View>(R.id.coupon_number).findViewById<EditText>(R.id.value).setText("1")
        Journey.click(count, "确定")
        LegacyHome.next(main, SuccessNotifyActivity::class.java)
        // Records are looked up by the scanned number with 卡 appended, so exactly one record there
        // shows the typed number was sent.
        assertEquals(1, LegacyHome.records("merchant", "a1b2c3卡").size)
    }
}
