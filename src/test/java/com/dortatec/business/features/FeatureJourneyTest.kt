/*
 * Follows the merchant from the Me tab into advanced features. It checks what my features and the
 * full list show, adds meetings through their detail and success pages, and drives the QR pay
 * coupon feature. That part adds a config, shows its QR code, deletes a config, and reads
 * statistics and send records. Each next screen is taken with Journey.follow from the one that
 * opened it. Helpers find tabs, rows and texts by walking view trees, hand child results back by
 * hand, and replay the lifecycle when a screen returns to the front. The steps share one chain of
 * activities and must run in order.
 */
package com.dortatec.business.features

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dortatec.business.Journey
import com.dortatec.business.Journey.click
import com.dortatec.business.Journey.follow
import com.dortatec.business.Journey.settle
import com.dortatec.business.R
import com.dortatec.business.features.main.FeatureListFragment
import com.dortatec.business.features.other.AdvancedFeatureAddSuccessActivity
import com.dortatec.business.features.paycoupon.PayCouponDetailActivity
import com.dortatec.business.features.paycoupon.PayCouponTabActivity
import com.dortatec.business.features.paycoupon.config.PayCouponAddConfigActivity
import com.dortatec.business.features.paycoupon.config.PayCouponConfigQrCodeActivity
import com.dortatec.business.meeting.MeetingActivity
import com.dortatec.business.statics.paycoupon.SendCouponDetailActivity
import com.dortatec.business.statics.paycoupon.SendCouponListActivity
import com.dortatec.business.widget.ProgressImageView
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Advanced features and the QR pay coupon feature, from the merchant's accounts tab. */
@RunWith(RobolectricTestRunner::class)
class FeatureJourneyTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    @Before
    fun seed() = StubServer.reset()

    private fun shows(root: View, vararg text: String) {
        val shown = Journey.texts(root)
        // containsAll accepts the texts in any order and among others; on failure the message
        // lists what was shown.
        assertTrue("shows $shown", shown.containsAll(text.toList()))
    }

    private fun shows(activity: Activity, vararg text: String) = shows(activity.window.decorView, *text)

    /**
     * A tab matches by its own text or, when it has a custom view, by any text inside that view;
     * first() throws if nothing matches.
     */
    private fun tab(tabs: TabLayout, title: String) {
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }
                .first { it.text == title || it.customView?.let { v -> title in Journey.texts(v) } == true }.select()
        settle(5)
    }

    /** Clicks the list row under [root] that shows [text]. */
    private fun row(root: View, text: String) {
        // Every RecyclerView under root is gathered, and their children are searched for the first
        // row showing the text; the click goes to the row, not to the text.
        val lists = mutableListOf<RecyclerView>()
        fun walk(v: View) {
            if (v is RecyclerView) lists.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        lists.flatMap { l -> (0 until l.childCount).map { l.getChildAt(it) } }.first { text in Journey.texts(it) }.performClick()
    }

    /** Hands [child]'s result back to [parent], as Android does when the child finishes. */
    private fun result(parent: Activity, child: Activity) {
        // Only a finishing child has a result to return; the shadow's result code and data go to
        // the parent, with the child's own intent as the request.
        assertTrue(child.isFinishing)
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        settle()
    }

    /** The screen comes back to the front, as when the screens above it close. */
    private fun comeBack(activity: Activity) {
        // Pause, stop, restart, start and resume is the sequence Android runs when a stopped
        // activity returns, so code in onRestart and onResume runs as it would on a real return.
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(activity)
        instrumentation.callActivityOnStop(activity)
        instrumentation.callActivityOnRestart(activity)
        instrumentation.callActivityOnStart(activity)
        instrumentation.callActivityOnResume(activity)
        settle()
    }

    /** The window of the latest popup. */
    private fun popup(): View {
        // Popup windows sit outside the activity's view tree. The latest one is read by reflection
        // from the mViews list of the WindowManagerGlobal singleton, where the last entry is the
        // most recently added window.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
                .get(global.getMethod("getInstance").invoke(null)) as List<*>
        return views.last() as View
    }

    /** Taps the view with that text, or its nearest clickable parent (a row, a label). */
    private fun tap(root: View, text: String) {
        // Hidden views are skipped, and a TextView matches only on its whole text.
        fun find(view: View): View? {
            if (!view.isShown) return null
            if (view is TextView && view.text.toString() == text) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        var view: View? = find(root) ?: throw AssertionError("no \"$text\" in ${Journey.texts(root)}")
        // Climbs from the text to its nearest clickable ancestor; if none is clickable, view ends
        // as null and the !! throws.
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        settle(3)
    }

    /**
     * The fragments are told apart by their position argument: 0 holds my features, 1 the full
     * feature list.
     */
    private fun featureList(activity: Activity, position: Int): View =
            (activity as FragmentActivity).supportFragmentManager.fragments
                    .first { it is FeatureListFragment && it.arguments!!.getInt("position") == position }.view!!

    @Test
    fun featuresAreListedByVersionAddedAndTheQrPayCouponIsSetShownAndCounted() {
        val main = Journey.login("merchant", "Merchant123")
        tab(main.findViewById(R.id.tab_layout), "我的")
        click(main.window.decorView, "高级功能")
        val features = follow(main)

        // My features: the QR pay coupon only; the list: every feature up to version 6.
        shows(featureList(features, 0), "QR pay coupons")
        assertFalse("Meetings" in Journey.texts(featureList(features, 0)))
        shows(featureList(features, 1), "Meetings", "QR pay coupons")
        assertFalse("Future feature" in Journey.texts(featureList(features, 1)))

        // Adding the meetings feature: its detail, then the success page leads to meetings.
        tab(features.findViewById(R.id.feature_tabs), "功能列表")
        row(featureList(features, 1), "Meetings")
        val detail = follow(features)
        assertTrue(detail is PayCouponDetailActivity)
        shows(detail, "Meetings", "Coupons for meeting guests", "Conferences and events")
        detail.findViewById<View>(R.id.feature_add).performClick()
        val added = follow(detail)
        assertTrue(added is AdvancedFeatureAddSuccessActivity)
        // The account's features array on the server must now contain 1.
        assertTrue(StubServer.account("merchant").getJSONArray("features").contains(1))
        added.findViewById<View>(R.id.go_set).performClick()
        assertTrue(follow(added) is MeetingActivity)
        // Back on the features page, my features hold meetings too, and open them.
        comeBack(features)
        shows(featureList(features, 0), "Meetings", "QR pay coupons")
        row(featureList(features, 0), "Meetings")
        assertTrue(follow(features) is MeetingActivity)

        // The QR pay coupon: its tabs, with the seeded config (1 hour for 3 yuan).
        row(featureList(features, 0), "QR pay coupons")
        val payCoupon = follow(features)
        assertTrue(payCoupon is PayCouponTabActivity)
        shows(payCoupon, "QR pay coupons", "配置", "详情", "统计", "1小时", "3元")

        // Set a time coupon (the first type) of 2 hours for 4 yuan.
        click(payCoupon.window.decorView, "添加配置")
        val add = follow(payCoupon)
        assertTrue(add is PayCouponAddConfigActivity)
        add.findViewById<EditText>(R.id.denomination).setText("2")
        add.findViewById<EditText>(R.id.price).setText("4")
        add.findViewById<View>(R.id.confirm_add).performClick()
        settle()
        // The add screen finishes itself after confirming; its result is handed back, so the tab
        // page lists the 2-hour config for 4 yuan.
        result(payCoupon, add)
        shows(payCoupon, "2小时", "4元")

        // Its QR code.
        val list = payCoupon.findViewById<RecyclerView>(R.id.recycleList)
        // Config rows are found among the list's children by a text they show.
        fun config(text: String) = (0 until list.childCount).map { list.getChildAt(it) }.first { text in Journey.texts(it) }
        config("2小时").findViewById<View>(R.id.coupon_view).performClick()
        val qr = follow(payCoupon)
        assertTrue(qr is PayCouponConfigQrCodeActivity)
        settle()
        assertTrue(qr.findViewById<ProgressImageView>(R.id.qr_code).isComplete())
        qr.finish()

        // Delete the first config by its swiped-in delete button.
        config("1小时").findViewById<View>(R.id.delete).performClick()
        settle()
        assertEquals("/ecp/v5/qrpayCouponDel", StubServer.lastRequest().path)
        assertFalse("1小时" in Journey.texts(list))

        // Statistics over the last 7 days (a sale of 3 yuan three days ago), and the send records behind them.
        tab(payCoupon.findViewById(R.id.tab_layout), "统计")
        // The range field shows 昨天 before the change; its options open in a popup window, reached
        // through popup().
        tap(payCoupon.window.decorView, "昨天")
        tap(popup(), "近7天")
        settle()
        // Income is parsed as a number and must be at least 3, since the seeded 3-yuan sale falls
        // inside the 7 days.
        assertTrue(payCoupon.findViewById<TextView>(R.id.income).text.toString().toFloat() >= 3f)
        click(payCoupon.window.decorView, "查看发券记录")
        val records = follow(payCoupon)
        assertTrue(records is SendCouponListActivity)
        shows(records, "+3.00", "时长券")
        tap(records.window.decorView, "+3.00")
        val sale = follow(records)
        assertTrue(sale is SendCouponDetailActivity)
        shows(sale, "时长券", "3.00")
        // The order number is checked by its prefix only.
        assertTrue(Journey.texts(sale.window.decorView).any { it.startsWith("Q2024010100000") })
    }
}
