package com.dortatec.business.sixnew.coupon

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dortatec.business.Journey
import com.dortatec.business.Journey.click
import com.dortatec.business.Journey.dialogs
import com.dortatec.business.Journey.settle
import com.dortatec.business.Journey.texts
import com.dortatec.business.R
import com.dortatec.business.coupon.memo.MemosActivity
import com.dortatec.business.coupon.qrcode.QRCodeCreateActivity
import com.dortatec.business.coupon.qrcode.QuickModeSendCouponActivity
import com.dortatec.business.main.basic.MainActivity
import com.dortatec.business.sixnew.entity.CouponItem
import com.dortatec.business.widget.ChangeValueView
import com.dortatec.business.zbar.CaptureActivity
import com.dortatec.keyboard.view.InputView
import com.github.lanvetix.next.NextResources
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.util.Calendar

/** QR coupons, a coupon to a plate or ID number (with memos) and the home settings on the new home, from the launcher. */
@RunWith(RobolectricTestRunner::class)
class NewCouponHomeTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    @Before
    fun seed() = StubServer.reset()

    @Test
    fun theQrTabListsCouponsAndIssuesThemAsQrCodes() {
        val main = Journey.login("merchant", "Merchant123")
        // The two-step guide covers the home once.
        val content = main.findViewById<ViewGroup>(android.R.id.content)
        assertEquals(2, content.childCount)
        repeat(2) { content.getChildAt(1).performClick() }
        assertEquals(1, content.childCount)

        // Custom items first, then the predefined ones by type; the expired one has no send button.
        val list = list(page(main, NewCouponQRFragment::class.java))
        assertEquals(listOf("6", "7", "1", "9", "2", "8", "3", "4", "5"), ids(list))
        assertFalse(row(list, "9").findViewById<View>(R.id.tv_send).isShown)
        assertTrue(row(list, "1").findViewById<View>(R.id.tv_send).isShown)

        // A tap issues the coupon as a QR code, refreshes the list 20 a page and opens the quick QR page.
        row(list, "1").performClick()
        settle()
        assertEquals("/ecp/v6/couponItem", StubServer.lastRequest().path)
        assertEquals(20, JSON.parseObject(StubServer.lastBody()).getIntValue("per_page"))
        var quick = shadowOf(main).nextStartedActivity
        assertEquals(QuickModeSendCouponActivity::class.java.name, quick.component!!.className)
        assertTrue(quick.getStringExtra("wx_url").contains("/qr/"))
        assertEquals(99, quick.getIntExtra("balance", 0))
        assertEquals("剩余99张", row(list, "1").findViewById<TextView>(R.id.residue).text.toString())

        // A predefined period coupon first asks for its time window.
        row(list, "4").performClick()
        settle(5)
        assertNull(shadowOf(main).nextStartedActivity)
        val window = dialogs().last()
        val today = Calendar.getInstance()
        pickDate(window, R.id.edit_start, today)
        pickDate(window, R.id.edit_end, (today.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 2) })
        window.findViewById<View>(R.id.tv_ok).performClick()
        settle()
        quick = shadowOf(main).peekNextStartedActivity()
        assertEquals(QuickModeSendCouponActivity::class.java.name, quick.component!!.className)
        assertEquals(9, quick.getIntExtra("balance", 0))
        assertTrue(Journey.follow(main) is QuickModeSendCouponActivity)

        // Safe mode: a predefined period coupon is refused, others go through the count dialog to
        // the QR page. The guide doesn't show again.
        StubServer.pushConfigChange("merchant", mapOf<String, Any>("issue_mode" to 1))
        val safe = Journey.start()
        assertEquals(1, safe.findViewById<ViewGroup>(android.R.id.content).childCount)
        val safeList = list(page(safe, NewCouponQRFragment::class.java))
        row(safeList, "4").performClick()
        settle(5)
        assertEquals("预定义时段券不支持安全模式下发券", toast())
        // A custom money coupon's count dialog shows the money balance (500 cents).
        row(safeList, "6").performClick()
        settle()
        assertEquals("剩余：5元", dialogs().last().findViewById<TextView>(R.id.balance).text.toString())
        dialogs().last().findViewById<View>(R.id.close).performClick()
        settle()
        row(safeList, "2").performClick()
        settle()
        val count = dialogs().last()
        count.findViewById<ChangeValueView>(R.id.coupon_number).value.setText("2")
        click(count, "确定")
        settle()
        // (The QR page itself is not built here: its socket would outlive the test.)
        val qr = shadowOf(safe).nextStartedActivity
        assertEquals(QRCodeCreateActivity::class.java.name, qr.component!!.className)
        assertEquals(2, qr.getIntExtra("couponNumber", 0))
        assertTrue(qr.getStringExtra("verification").isNotEmpty())
    }

    @Test
    fun thePlateTabSendsCouponsToAPlateOrAnIdNumber() {
        val (main, vpl) = plateTab()
        type(main, vpl, "粤B12346")
        settle()
        assertTrue(vpl.findViewById<View>(R.id.car_in_time).isShown)
        val list = list(vpl)

        // Memos on the new home: two memos written on the memo page; the link then offers to change them.
        tap(vpl, "填写备注")
        val request = shadowOf(main).nextStartedActivity
        val memos = Robolectric.buildActivity(MemosActivity::class.java, request).setup().get()
        memos.findViewById<EditText>(R.id.memo1).setText("table 7")
        memos.findViewById<EditText>(R.id.memo2).setText("two guests")
        memos.findViewById<View>(R.id.confirm).performClick()
        shadowOf(main).receiveResult(request, shadowOf(memos).resultCode, shadowOf(memos).resultIntent)
        settle(3)
        tap(vpl, "修改备注")
        val again = Robolectric.buildActivity(MemosActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("two guests", again.findViewById<EditText>(R.id.memo2).text.toString())

        // A predefined money coupon of 0.1 yuan, once confirmed, goes with the memos; it takes 0.10 off the plate's 5.00 fee.
        row(list, "2").performClick()
        settle(5)
        val confirm = dialogs().last()
        assertTrue(texts(confirm).contains("粤B12346"))
        assertTrue(texts(confirm).any { it.endsWith("（1张）") })
        confirm.findViewById<View>(R.id.commit).performClick()
        settle()
        assertEquals("发券成功！", toast())
        val records = "{\"token\":\"${StubServer.tokenFor("merchant")}\",\"vpl\":\"粤B12346\",\"page\":1,\"per_page\":1}"
        val record = OkHttpClient().newCall(Request.Builder().url(StubServer.baseUrl() + "/ecp/v5/couponRecords")
                .post(RequestBody.create(MediaType.parse("application/json"), records)).build()).execute()
                .use { JSON.parseObject(it.body()!!.string()) }.getJSONObject("data").getJSONArray("records").getJSONObject(0)
        assertEquals(listOf("table 7", "two guests"), listOf(record.getString("memo1"), record.getString("memo2")))
        type(main, vpl, "粤") // the plate, typed over, is looked up again
        settle()
        assertTrue("停车费： ￥4.90" in texts(vpl))

        // A custom amount, also kept as a money coupon item.
        tap(vpl, "自定义金额")
        settle(5)
        val amount = dialogs().last()
        amount.findViewById<EditText>(R.id.edit_money).setText("3")
        amount.findViewById<CheckBox>(R.id.create_coupon).isChecked = true
        ShadowToast.reset()
        click(amount, "确定")
        settle()
        assertEquals("发券成功！", toast())
        assertEquals(200, selfBalance(1))
        assertTrue(items(list).any { it.ex_type == 1 && it.type == 1 && it.face_value == 300 })

        // A predefined period coupon: its window starts when the car came in.
        row(list, "4").performClick()
        settle(5)
        val window = dialogs().last()
        assertTrue(window.findViewById<EditText>(R.id.edit_start).text.isNotEmpty())
        pickDate(window, R.id.edit_end, Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) })
        ShadowToast.reset()
        window.findViewById<View>(R.id.tv_ok).performClick()
        settle()
        assertEquals("发券成功！", toast())
        assertEquals("剩余9张", row(list, "4").findViewById<TextView>(R.id.residue).text.toString())

        // The fourth coupon of the day is over the plate's receive limit.
        row(list, "1").performClick()
        settle(5)
        dialogs().last().findViewById<View>(R.id.commit).performClick()
        settle()
        assertEquals("当前车牌已超过领券限制，无法领券！车场管理端已设置同一车牌领券限制为：3张/天", toast())

        // A scan switches to no-plate mode with the ID number filled in; a custom period goes to it.
        main.findViewById<View>(R.id.rl_scan).performClick()
        settle(3)
        tap(popup(), "扫一扫")
        settle(3)
        val scan = shadowOf(main).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scan.intent.component!!.className)
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("scan_result", "440301199001011234"))
        settle()
        val id = vpl.findViewById<EditText>(R.id.id_number)
        assertTrue(id.isShown)
        assertEquals("440301199001011234", id.text.toString())
        tap(vpl, "自定义时段")
        settle(5)
        val period = dialogs().last()
        assertTrue(period.findViewById<EditText>(R.id.edit_start).text.isNotEmpty())
        period.findViewById<View>(R.id.edit_end).performClick()
        period.findViewById<View>(R.id.btn_confirm).performClick()
        ShadowToast.reset()
        period.findViewById<View>(R.id.tv_ok).performClick()
        settle()
        assertEquals("发券成功！", toast())
        assertEquals(19, selfBalance(3))
    }

    @Test
    fun homeSettingsAreSavedAndChangeTheHomeList() {
        val main = Journey.login("merchant", "Merchant123")
        main.findViewById<View>(R.id.rl_scan).performClick()
        settle(3)
        tap(popup(), "首页设置")
        val settings = Journey.follow(main)
        assertTrue(settings is HomeSettingActivity)
        assertEquals("默认排序", settings.findViewById<TextView>(R.id.tv_common_sort).text.toString())
        val self = settings.findViewById<SwitchCompat>(R.id.sc_self)
        val period = settings.findViewById<SwitchCompat>(R.id.sc_period)
        assertTrue(self.isChecked && period.isChecked)
        val periodList = settings.findViewById<RecyclerView>(R.id.rcv_period_list)
        assertEquals(5, periodList.adapter!!.itemCount)

        // The self group goes off; the period group then can't go off too.
        self.performClick()
        settle()
        assertFalse(settings.findViewById<View>(R.id.ll_self_list).isShown)
        assertEquals(2, typeSort().getJSONObject("zdy").getIntValue("show"))
        period.performClick()
        settle()
        assertTrue(period.isChecked)
        assertEquals("自定义优惠券和预定义优惠券类型仅支持隐藏其中之一", toast())

        // Dragging the second period type above the first is saved.
        drag(periodList, 1, 0)
        settle()
        assertEquals(listOf(1, 0, 2, 3, 4), typeSort().getJSONObject("ydy").getJSONArray("sort").toJavaList(Int::class.java))

        // Same-type sort: largest face value first.
        settings.findViewById<View>(R.id.ll_common_sort).performClick()
        val common = Journey.follow(settings)
        assertTrue(common is CommonCouponSortActivity)
        click(common.window.decorView, "面额最大")
        settle()
        assertEquals(2, JSON.parseObject(StubServer.lastBody()).getIntValue("index_same_coupon_sort"))

        // The home list now holds the predefined items only, money before time, larger first.
        val home = Journey.start()
        assertEquals(listOf("8", "2", "9", "1", "3", "4", "5"), ids(list(page(home, NewCouponQRFragment::class.java))))
    }

    @Test
    fun anAmountIsRequiredWithoutATrailingPointAndWithAtMostFiveDigits() {
        val (main, vpl) = plateTab()
        type(main, vpl, "粤B12346")
        settle()
        tap(vpl, "自定义金额")
        settle(5)
        val dialog = dialogs().last()
        val money = dialog.findViewById<EditText>(R.id.edit_money)
        for ((input, message) in listOf("" to "请输入金额", "3." to "金额输入不能以小数点结尾", "0" to "请输入大于0的数值")) {
            money.setText(input)
            ShadowToast.reset()
            click(dialog, "确定")
            settle(3)
            assertEquals(input, message, toast())
        }
        assertTrue(dialog.isShown)
        for ((input, kept) in listOf("123456" to "12345", "99999.5" to "99999", "12.34" to "12.3")) {
            money.setText(input)
            assertEquals(kept, money.text.toString())
        }
    }

    @Test
    fun theCountsMinusStopsAtOne() {
        val count = ChangeValueView(Robolectric.buildActivity(Activity::class.java).setup().get())
        count.setText("1")
        count.findViewById<View>(R.id.minus).performClick()
        assertEquals("1", count.inputValue)
        count.setText("")
        count.findViewById<View>(R.id.add).performClick()
        assertEquals("1", count.inputValue)
        count.setText("99999999999")
        assertEquals("2147483647", count.inputValue)
    }

    @Test
    fun aCouponNeedsACompletePlateOrAValidIdNumber() {
        val (main, vpl) = plateTab()
        type(main, vpl, "粤B123")
        val list = list(vpl)
        row(list, "1").performClick()
        settle(3)
        assertEquals(main.getString(R.string.input_complete_plate_number), toast())

        // No-plate mode, from the settings popup.
        main.findViewById<View>(R.id.rl_scan).performClick()
        settle(3)
        tap(popup(), "无牌车发券")
        settle(3)
        val id = vpl.findViewById<EditText>(R.id.id_number)
        assertTrue(id.isShown)
        for ((input, message) in listOf("" to R.string.input_vpl_id, "44030119900" to R.string.input_correct_vpl_id)) {
            id.setText(input)
            ShadowToast.reset()
            row(list, "1").performClick()
            settle(3)
            assertEquals(input, main.getString(message), toast())
        }
        assertTrue(dialogs().none { it.findViewById<View>(R.id.commit) != null })
        id.setText("440301199001011234")
        settle(3)
        row(list, "1").performClick()
        settle(3)
        assertTrue(texts(dialogs().last()).contains("无牌车"))
    }

    // ------------------------------------------------------------ steps

    /** Logs in and opens the plate tab; returns the home and the plate page. */
    private fun plateTab(): Pair<Activity, View> {
        val main = Journey.login("merchant", "Merchant123")
        tap(main.window.decorView, "车牌号发券")
        settle(3)
        return main to page(main, CouponVplFragment::class.java).view!!
    }

    /** Taps the first plate cell and types on the plate keyboard. */
    private fun type(main: Activity, page: View, plate: String) {
        page.findViewById<InputView>(R.id.input_view).getChildAt(0).performClick()
        settle(2)
        val keyboard = find(main.findViewById(android.R.id.content), com.dortatec.keyboard.view.KeyPanelView::class.java)!!
        for (c in plate) click(keyboard, c.toString())
    }

    private fun page(main: Activity, type: Class<out Fragment>): Fragment {
        val home = (main as FragmentActivity).supportFragmentManager.fragments.first { it is CouponMainFragment }
        return home.childFragmentManager.fragments.first { type.isInstance(it) }
    }

    private fun list(page: Fragment): RecyclerView = list(page.view!!)

    private fun list(page: View): RecyclerView = page.findViewById(R.id.list)

    @Suppress("UNCHECKED_CAST")
    private fun items(list: RecyclerView) = (list.adapter as BaseQuickAdapter<CouponItem.Item, *>).data

    private fun ids(list: RecyclerView) = items(list).map { it.id }

    /** The row of the coupon item with that id, scrolled into view. */
    private fun row(list: RecyclerView, id: String): View {
        val position = ids(list).indexOf(id)
        list.scrollToPosition(position)
        settle(2)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Opens the date picker of a field, turns it to [date] and confirms. */
    private fun pickDate(dialog: View, field: Int, date: Calendar) {
        dialog.findViewById<View>(field).performClick()
        settle(2)
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        find(picker.window!!.decorView, DatePicker::class.java)!!
                .updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(2)
    }

    /**
     * Drags a row of the list over another: the list's drag helper is told the move, as its touch
     * handling would after a long press (Robolectric's looper can't run the drag's frame loop).
     */
    private fun drag(list: RecyclerView, from: Int, to: Int) {
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.first { it is ItemTouchHelper }
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
                .get(helper) as ItemTouchHelper.Callback
        callback.onMove(list, list.findViewHolderForAdapterPosition(from)!!, list.findViewHolderForAdapterPosition(to)!!)
    }

    /** The window of the latest popup (the home's scan and settings menu). */
    private fun popup(): View {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
                .get(global.getMethod("getInstance").invoke(null)) as List<*>
        return views.last() as View
    }

    /** Taps the view with that text, or its nearest clickable parent (a tab, a row). */
    private fun tap(root: View, text: String) {
        var view: View? = findText(root, text) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
    }

    private fun findText(view: View, text: String): View? {
        if (!view.isShown) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    private fun toast(): String =
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(NextResources.Id.message).text.toString()

    private fun selfBalance(type: Int): Int {
        val list = StubServer.account("merchant").getJSONArray("self_balance")
        return (0 until list.size).map { list.getJSONObject(it) }.first { it.getIntValue("type") == type }.getIntValue("balance")
    }

    /** The index_coupon_type_sort of the last editIndexConfig. */
    private fun typeSort(): JSONObject =
            JSON.parseObject(JSON.parseObject(StubServer.lastBody()).getString("index_coupon_type_sort"))
}
