/*
 * Covers sending coupons to a typed plate from the old home. It checks the count dialog with its
 * balance, the success page and stored records, a progress dialog restored from saved state, and
 * the hotel role's one-coupon confirmation. It also covers refusal of a partial plate, period
 * coupons capped at seven days, count bounds, the balance check and the per-plate receive limit.
 * Each test logs in through LegacyHome, types a plate, picks a coupon by two indices and commits.
 * It then fills the count dialog through count(), or confirms a one-coupon dialog. Outcomes are
 * read from the stub server's records for the plate and from toasts, on a server reset before each
 * test.
 */
package com.dortatec.business.coupon.vplsend

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import androidx.test.platform.app.InstrumentationRegistry
import com.alibaba.fastjson.JSON
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.coupon.LegacyHome
import com.dortatec.business.coupon.success.SuccessNotifyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.util.Calendar

/** Sending a coupon to a plate from the old home. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class VplSendTest {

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

    /** Types the count in the count dialog and confirms it. */
    private fun count(n: String) {
        // The count dialog is found by its confirm text; the number goes into the value field
        // nested in coupon_number.
        val dialog = LegacyHome.dialog("确定")
        dialog.findViewById<View>(R.id.coupon_number).findViewById<EditText>(R.id.value).setText(n)
        Journey.click(dialog, "确定")
        Journey.settle(5)
    }

    @Test
    fun merchantSendsACountOfCouponsWithProgressToATypedPlate() {
        val main = LegacyHome.login("merchant", "Merchant123")
        LegacyHome.typePlate(main, "粤B12346")
        LegacyHome.writeMemos(main, "table 7")
        LegacyHome.pickCoupon(main, 0, 1)
        LegacyHome.commit(main)
        // The count dialog shows the coupon's balance.
        assertTrue("剩余：100张" in Journey.texts(LegacyHome.dialog("确定")))
        count("2")

        val success = LegacyHome.next(main, SuccessNotifyActivity::class.java)
        val texts = Journey.texts(success.window.decorView)
        assertTrue(texts.toString(), "发券成功" in texts)
        assertTrue(texts.toString(), texts.any { it.startsWith("今日剩余可发") })

        val records = LegacyHome.records("merchant", "粤B12346")
        assertEquals(2, records.size)
        // Both records must be type 0 and carry the memo typed before the pick; the balance then
        // falls by the count, from 100 to 98.
        assertTrue(records.all { it.getIntValue("type") == 0 && it.getString("memo1") == "table 7" })
        assertEquals(98, LegacyHome.sheetsLeft("merchant", 0, 1))
    }

    @Test
    fun aRestoredProgressDialogSendsNoSheetTwice() {
        val main = LegacyHome.login("merchant", "Merchant123")
        LegacyHome.typePlate(main, "粤B12346")
        LegacyHome.pickCoupon(main, 0, 1)
        LegacyHome.commit(main)
        count("2")
        // Waiting until both sheets are recorded puts the restore after the sending; a count still
        // at 2 shows the restored screen sent nothing again.
        LegacyHome.waitFor { LegacyHome.records("merchant", "粤B12346").size == 2 }
        // The app goes to the background, its process dies, and the screen comes back from its saved state.
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // Pause and stop come before onSaveInstanceState, the order Android follows when an app
        // goes to the background.
        instrumentation.callActivityOnPause(main)
        instrumentation.callActivityOnStop(main)
        val state = Bundle().also { instrumentation.callActivityOnSaveInstanceState(main, it) }
        // A new activity is built from the same intent and given the saved bundle, as after the
        // process dies.
        Robolectric.buildActivity(main.javaClass, main.intent).setup(state)
        Journey.settle()
        assertEquals(2, LegacyHome.records("merchant", "粤B12346").size)
    }

    @Test
    fun hotelRoleSendsOneCouponAfterTheConfirmation() {
        val main = LegacyHome.login("hotel", "Hotel1234", "3001")
        // The count is taken first because the seeded server may already hold records for this
        // plate; only the increase of one is checked.
        val before = LegacyHome.records("hotel", "京N12345").size
        LegacyHome.typePlate(main, "京N12345")
        LegacyHome.pickCoupon(main, 0, 21)
        LegacyHome.commit(main)
        val confirm = LegacyHome.dialog("确定")
        // The hotel role gets a confirmation naming the plate and one sheet, in place of the count
        // dialog.
        assertTrue("确定给京N12345发放优惠券(1张)吗？" in Journey.texts(confirm))
        Journey.click(confirm, "确定")
        LegacyHome.next(main, SuccessNotifyActivity::class.java)
        assertEquals(before + 1, LegacyHome.records("hotel", "京N12345").size)
    }

    @Test
    fun aPartialPlateIsRefused() {
        val main = LegacyHome.login("merchant", "Merchant123")
        // Five characters, against the seven of the full plates used elsewhere; commit must toast
        // and open no confirm dialog.
        LegacyHome.typePlate(main, "粤B123")
        LegacyHome.pickCoupon(main, 0, 1)
        LegacyHome.commit(main)
        assertTrue(LegacyHome.toasts().toString(), "请输入完整的车牌号" in LegacyHome.toasts())
        assertTrue(Journey.dialogs().none { "确定" in Journey.texts(it) })
    }

    /** Picks a day [days] from today in the commit box's date field [field] (its date dialog). */
    private fun pickDate(main: Activity, field: Int, days: Int) {
        LegacyHome.sender(main).view!!.findViewById<View>(field).performClick()
        Journey.settle(2)
        // The date field opens a platform AlertDialog, taken as the latest dialog shown.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
        // Calendar.MONTH is zero-based, as updateDate expects, so the date passes over without
        // conversion.
        findPicker(dialog.window!!.decorView)!!.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Journey.settle(3)
    }

    private fun findPicker(view: View): DatePicker? {
        // Depth-first search that returns the first DatePicker met, or null if the tree holds
        // none.
        if (view is DatePicker) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findPicker(view.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun aPredefinedPeriodCouponTakesAtMostSevenDays() {
        val main = LegacyHome.login("merchant", "Merchant123")
        LegacyHome.typePlate(main, "粤B12346")
        LegacyHome.pickCoupon(main, 3, 4)
        // No dates: refused.
        LegacyHome.commit(main)
        assertTrue("请选择开始时间" in LegacyHome.toasts())
        pickDate(main, R.id.ll_start, 0)
        // Start today and end 8 days on is one day past the limit, so commit toasts and opens no
        // confirm dialog.
        pickDate(main, R.id.ll_end, 8)
        LegacyHome.commit(main)
        assertTrue("最长支持7天" in LegacyHome.toasts())
        assertTrue(Journey.dialogs().none { "确定" in Journey.texts(it) })

        // Three days: one coupon after the confirmation, for that period.
        pickDate(main, R.id.ll_end, 3)
        LegacyHome.commit(main)
        Journey.click(LegacyHome.dialog("确定"), "确定")
        LegacyHome.next(main, SuccessNotifyActivity::class.java)
        val record = LegacyHome.records("merchant", "粤B12346").single()
        assertEquals(3, record.getIntValue("type"))
        // stime and etime are in seconds: 3 days is 3 × 86400 = 259200.
        assertEquals(3 * 86400L, record.getLongValue("etime") - record.getLongValue("stime"))
    }

    @Test
    fun aPeriodCouponUnderATypeLimitOpensTheSuccessPage() {
        // Before login, the config gets a daily limit of 5 for coupon type 3; sending under that
        // limit must still reach the success page.
        StubServer.pushConfigChange("merchant", mapOf("issue_limit" to JSON.parse(
                """{"issue_type":"type_limit","period":"day","limits":[{"coupon_type":3,"origin_limit":5}]}""")))
        val main = LegacyHome.login("merchant", "Merchant123")
        LegacyHome.typePlate(main, "粤B12346")
        LegacyHome.pickCoupon(main, 3, 4)
        pickDate(main, R.id.ll_start, 0)
        pickDate(main, R.id.ll_end, 3)
        LegacyHome.commit(main)
        Journey.click(LegacyHome.dialog("确定"), "确定")
        LegacyHome.next(main, SuccessNotifyActivity::class.java)
    }

    @Test
    fun theCountDialogTakesOneToAHundred() {
        val main = LegacyHome.login("merchant", "Merchant123")
        LegacyHome.typePlate(main, "粤B12346")
        LegacyHome.pickCoupon(main, 0, 1)
        LegacyHome.commit(main)
        // An empty count toasts; 101 toasts the maximum, and the field is set back to 100.
        count("")
        assertTrue("发券张数不能为空" in LegacyHome.toasts())
        count("101")
        assertTrue("最多发放100张" in LegacyHome.toasts())
        assertEquals("100", LegacyHome.dialog("确定").findViewById<EditText>(R.id.value).text.toString())
    }

    @Test
    fun theBalanceCheckRefusesMoreThanTheBalance() {
        val main = LegacyHome.login("merchant", "Merchant123")
        LegacyHome.typePlate(main, "粤B12346")
        // 20 times coupons are left.
        LegacyHome.pickCoupon(main, 2, 3)
        LegacyHome.commit(main)
        count("21")
        assertTrue(LegacyHome.toasts().toString(), "余额不足" in LegacyHome.toasts())
        assertTrue(LegacyHome.records("merchant", "粤B12346").isEmpty())
    }

    @Test
    fun thePlatesReceiveLimitStopsTheSending() {
        val main = LegacyHome.login("merchant", "Merchant123")
        LegacyHome.typePlate(main, "粤B12346")
        LegacyHome.pickCoupon(main, 0, 1)
        LegacyHome.commit(main)
        // The car park lets one plate receive 3 coupons a day.
        count("4")
        // Polls until the limit toast appears, matched by its prefix.
        LegacyHome.waitFor { LegacyHome.toasts().any { it.startsWith("当前车牌已超过领券限制") } }
        assertTrue(LegacyHome.toasts().contains("当前车牌已超过领券限制，无法领券！车场管理端已设置同一车牌领券限制为：3张/天"))
        assertEquals(3, LegacyHome.records("merchant", "粤B12346").size)
    }
}
