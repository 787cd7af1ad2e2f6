/*
 * Logs in as "merchant" and checks the held QR coupon lists. A quick-mode time coupon is issued
 * from the home page, then safe mode is chosen in the settings and a static safe code is issued.
 * Each held list shows only its own mode's codes. Along the way the server's type-0 self_balance
 * is tracked: every issued code costs 30 from 6000, and giving both codes back restores 6000.
 * rows() gives the visible list rows, tab() selects a tab, and heldCodes() opens the list from the
 * last tab's 发券码 entry.
 */
package com.dortatec.business.accounts.qrcode

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.coupon.qrcode.QRCodeCreateActivity
import com.dortatec.business.coupon.qrcode.QuickModeSendCouponActivity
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

/** The QR coupons held, quick and safe apart, from the launcher. */
@RunWith(RobolectricTestRunner::class)
class QRCodeCouponTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    @Before
    fun seed() = StubServer.reset()

    private fun rows(root: View): List<View> {
        val out = mutableListOf<View>()
        fun walk(v: View) {
            // Hidden subtrees are skipped, so rows on pages not in view are not counted.
            if (!v.isShown) return
            // A direct child of a RecyclerView counts as a row and is not walked further, so lists
            // nested inside a row add no rows of their own.
            if (v.parent is RecyclerView) out.add(v) else if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** The QR tab's self-defined time coupon: its row on the home page. */
    private fun tapTimeCoupon(main: Activity) =
            rows(main.window.decorView).first { "自定义" in Journey.texts(it) && "时长券" in Journey.texts(it) }.performClick()

    private fun tab(main: Activity, index: Int) {
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        // A negative index selects the last tab, so -1 with five tabs selects tab 4.
        tabs.getTabAt(if (index < 0) tabs.tabCount - 1 else index)!!.select()
        Journey.settle(5)
    }

    private fun heldCodes(main: Activity): Activity {
        tab(main, -1)
        Journey.click(main.window.decorView, "发券码")
        // Returns the held-codes screen after checking its type.
        return Journey.follow(main).also { assertTrue(it is QRCodeCouponActivity) }
    }

    /** Taps 回收 on a held code's row and confirms. */
    private fun giveBack(row: View) {
        Journey.click(row, "回收")
        Journey.settle(5)
        // The newest dialog is the confirmation that 回收 opened.
        Journey.click(Journey.dialogs().last(), "确定")
        Journey.settle()
    }

    /**
     * Reads the server's balance, not the screen. first throws NoSuchElementException if no entry
     * has type 0.
     */
    private fun timeBalance() = StubServer.account("merchant").getJSONArray("self_balance")
            .map { it as com.alibaba.fastjson.JSONObject }.first { it.getIntValue("type") == 0 }.getIntValue("balance")

    @Test
    fun heldCodesListQuickAndSafeApartShowAndGiveBack() {
        StubServer.pushConfigChange("merchant", mapOf<String, Any>("qrcode_mode_support" to 1)) // safe codes are static
        val main = Journey.login("merchant", "Merchant123")

        // A quick code, held in the quick list.
        tapTimeCoupon(main)
        val quick = Journey.follow(main)
        assertTrue(quick is QuickModeSendCouponActivity)
        Journey.click(quick.window.decorView, "完成")
        Journey.settle(5)
        val quickList = heldCodes(main)
        // Exactly one row: the quick code just issued.
        assertEquals(1, rows(quickList.window.decorView).size)
        assertFalse("固定码" in Journey.texts(quickList.window.decorView))
        quickList.finish()

        // Safe mode, picked in the settings; a static safe code.
        Journey.click(main.window.decorView, "设置")
        val settings = Journey.follow(main)
        settings.findViewById<View>(R.id.qrcode_mode).performClick()
        val mode = Journey.follow(settings)
        Journey.click(mode.window.decorView, "安全模式")
        Journey.settle(5)
        mode.finish()
        settings.finish()
        tab(main, 0)
        tapTimeCoupon(main)
        Journey.settle(5)
        val dialog = Journey.dialogs().last()
        // Safe mode asks for a value in a dialog before issuing; 1 is entered.
        dialog.findViewById<EditText>(R.id.value).setText("1")
        Journey.click(dialog, "确定")
        val issued = Journey.follow(main)
        assertTrue(issued is QRCodeCreateActivity)
        assertNotNull(issued.findViewById<ImageView>(R.id.qr_code).drawable) // the merchant's general code
        issued.finish()
        // Two codes issued at 30 each: 6000 - 30 - 30 = 5940.
        assertEquals(6000 - 30 - 30, timeBalance())

        // The safe list holds the safe code alone; 'show' opens it, 'give back' returns it to the balance.
        val safeList = heldCodes(main)
        // single() fails on zero or several rows, so the quick code must be absent from this list.
        val row = rows(safeList.window.decorView).single()
        assertTrue("固定码" in Journey.texts(row))
        Journey.click(row, "显示二维码")
        val shown = Journey.follow(safeList)
        assertTrue(shown is QRCodeCreateActivity)
        assertTrue("返还剩余" in Journey.texts(shown.window.decorView))
        shown.finish()
        // Back in quick mode, 回收 on the quick list gives back the quick code alone.
        StubServer.pushConfigChange("merchant", mapOf<String, Any>("issue_mode" to 0))
        // The list is opened anew from Journey.start(), and its one quick row is given back: 5940
        // + 30 = 5970.
        giveBack(rows(heldCodes(Journey.start()).window.decorView).single())
        assertEquals(6000 - 30, timeBalance())
        // The safe row from the list opened earlier is given back too, which empties that list and
        // restores the full 6000.
        giveBack(row)
        assertTrue("暂无二维码优惠券" in Journey.texts(safeList.window.decorView))
        assertEquals(6000, timeBalance())
    }
}
