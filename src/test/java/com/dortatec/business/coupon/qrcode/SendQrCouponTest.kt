package com.dortatec.business.coupon.qrcode

import android.view.View
import com.alibaba.fastjson.JSONObject
import android.widget.EditText
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.coupon.LegacyHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/** Sending a coupon as a QR code from the old home, in quick and in safe mode. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class SendQrCouponTest {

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

    /** The QR codes that the server holds for the merchant: "convenient" (quick) and "safe". */
    private fun qrCodes(kind: String) =
            LegacyHome.server("merchant", "qrcodeOverage").getJSONObject("records").getJSONArray(kind).map { it as JSONObject }

    @Test
    fun quickModeIssuesAndOpensTheQuickQrPage() {
        val main = LegacyHome.login("merchant", "Merchant123")
        LegacyHome.pickMode(main, "二维码发券")
        LegacyHome.pickCoupon(main, 0, 1)
        LegacyHome.commit(main)
        val quick = LegacyHome.next(main, QuickModeSendCouponActivity::class.java)
        assertTrue(quick.intent.getStringExtra("wx_url")!!.contains("/qr/"))
        val code = qrCodes("convenient").single()
        assertEquals(1, code.getIntValue("item_id"))
        assertEquals(99, LegacyHome.sheetsLeft("merchant", 0, 1))
    }

    @Test
    fun safeModeAsksForACountAndOpensTheQrDisplay() {
        // The merchant's account sends QR coupons in safe mode.
        StubServer.pushConfigChange("merchant", mapOf("issue_mode" to 1))
        val main = LegacyHome.login("merchant", "Merchant123")
        LegacyHome.pickMode(main, "二维码发券")
        // The commit bar is hidden: a tap on a coupon asks for the count.
        LegacyHome.pickCoupon(main, 0, 1)
        val dialog = LegacyHome.dialog("确定")
        dialog.findViewById<View>(R.id.coupon_number).findViewById<EditText>(R.id.value).setText("3")
        Journey.click(dialog, "确定")
        val display = LegacyHome.next(main, QRCodeCreateActivity::class.java)
        val code = qrCodes("safe").single()
        assertEquals(code.getString("verification"), display.intent.getStringExtra("verification"))
        assertEquals(3, code.getIntValue("residue"))

        // A predefined period coupon is refused in safe mode.
        LegacyHome.pickCoupon(main, 3, 4)
        assertTrue("预定义时段券不支持安全模式下发券" in LegacyHome.toasts())
    }
}
