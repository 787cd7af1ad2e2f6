package com.dortatec.business.coupon

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.coupon.basic.CouponMainFragment
import com.dortatec.business.coupon.memo.MemosActivity
import com.dortatec.business.widget.FragmentPageAdapter
import com.dortatec.keyboard.view.InputView
import com.dortatec.keyboard.view.KeyPanelView
import com.github.lanvetix.next.widget.NextIconInputView
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Steps of the coupon tests that go through the old home: the login screen's old/new switch first. */
internal object LegacyHome {

    /** From the start: agrees to the privacy notice, switches the login screen to the old UI, logs in. */
    fun login(username: String, password: String, mallId: String = "2001"): Activity {
        val first = Journey.start()
        Journey.dialogs().firstOrNull { "同意" in Journey.texts(it) }?.let { Journey.click(it, "同意"); Journey.settle() }
        first.findViewById<View>(R.id.tv_go_old).performClick()
        val login = Journey.follow(first)
        login.findViewById<NextIconInputView>(R.id.mall_id).setText(mallId)
        login.findViewById<NextIconInputView>(R.id.username).setText(username)
        login.findViewById<NextIconInputView>(R.id.password).setText(password)
        login.findViewById<View>(R.id.commit).performClick()
        return Journey.follow(login)
    }

    /** The old home's fragment in the main frame. */
    fun home(main: Activity): CouponMainFragment =
            (main as FragmentActivity).supportFragmentManager.fragments.first { it is CouponMainFragment } as CouponMainFragment

    /** The shown sending fragment (plate / QR / unknown plate) of the old home. */
    fun sender(main: Activity): Fragment = home(main).childFragmentManager.fragments.first { it.isAdded && !it.isHidden }

    /** The shown sending fragment's coupon-type tab titles. */
    fun tabs(main: Activity): List<String> {
        val pager = sender(main).view!!.findViewById<ViewPager>(R.id.view_pager)
        return (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() }
    }

    /** Picks a mode in the title's popup. */
    fun pickMode(main: Activity, text: String) {
        home(main).view!!.findViewById<View>(R.id.title_container).performClick()
        Journey.settle(5)
        tap(latestPopup(), text)
        Journey.settle(10)
    }

    /** Taps the text under [root] as a finger would: the nearest view up the tree that listens to clicks gets it. */
    fun tap(root: View, text: String) {
        var view: View? = find(root, text) ?: throw AssertionError("no \"$text\" in ${Journey.texts(root)}")
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    private fun find(view: View, text: String): View? {
        if (!view.isShown) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The coupons that the shown sending fragment's tab [index] lists. */
    fun coupons(main: Activity, index: Int): List<Coupon> {
        val pager = sender(main).view!!.findViewById<ViewPager>(R.id.view_pager)
        val page = (pager.adapter as FragmentPageAdapter).getItem(index)
        @Suppress("UNCHECKED_CAST")
        return (page.view!!.findViewById<RecyclerView>(R.id.list).adapter as BaseQuickAdapter<Any, *>).data.map { it as Coupon }
    }

    /** Taps the row of coupon [couponId] in the shown sending fragment's tab [index], scrolling to it first. */
    fun pickCoupon(main: Activity, index: Int, couponId: Int) {
        val pager = sender(main).view!!.findViewById<ViewPager>(R.id.view_pager)
        pager.currentItem = index
        Journey.settle(3)
        val list = (pager.adapter as FragmentPageAdapter).getItem(index).view!!.findViewById<RecyclerView>(R.id.list)
        val position = coupons(main, index).indexOfFirst { it.couponId == couponId }
        list.scrollToPosition(position)
        Journey.settle(2)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        Journey.settle(2)
    }

    /** Taps the commit box's button under the coupon lists. */
    fun commit(main: Activity) {
        sender(main).view!!.findViewById<View>(R.id.commit_box).findViewById<View>(R.id.commit).performClick()
        Journey.settle(5)
    }

    /** Types [plate] on the plate keyboard of the shown sending fragment. */
    fun typePlate(main: Activity, plate: String) {
        val input = sender(main).view!!.findViewById<InputView>(R.id.input_view)
        input.getChildAt(0).performClick()
        Journey.settle(2)
        val keyboard = findKeyboard(main.window.decorView) ?: throw AssertionError("no plate keyboard")
        for (c in plate) {
            val key = findKey(keyboard, c.toString()) ?: throw AssertionError("no key $c")
            key.performClick()
        }
        Journey.settle(5)
    }

    private fun findKeyboard(view: View): KeyPanelView? {
        if (view is KeyPanelView && view.isShown) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findKeyboard(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun findKey(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text && view.isShown) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findKey(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Writes [memos] on the memo page that the shown sending fragment's memo link opens, and brings them back. */
    fun writeMemos(main: Activity, vararg memos: String) {
        tap(sender(main).view!!, "填写备注")
        val request = shadowOf(main).nextStartedActivity
        val page = Robolectric.buildActivity(MemosActivity::class.java, request).setup().get()
        listOf(R.id.memo1, R.id.memo2, R.id.memo3).zip(memos).forEach { (id, text) -> page.findViewById<EditText>(id).setText(text) }
        page.findViewById<View>(R.id.confirm).performClick()
        assertTrue(page.isFinishing)
        shadowOf(main).receiveResult(request, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        Journey.settle(3)
    }

    /** Runs the main looper until [done] holds, for up to [seconds] of real time (the app waits in real time here and there). */
    fun waitFor(seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Journey.settle(5)
        }
    }

    /** Opens the activity that [from] started last, once it is [type]. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        waitFor { shadowOf(from).peekNextStartedActivity()?.component?.className == type.name }
        return Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()
    }

    /** Asks the stand-in server, as [username], for [path] (v5): its answer's data, to check what the server now holds. */
    fun server(username: String, path: String, body: JSONObject = JSONObject()): JSONObject {
        body["token"] = StubServer.tokenFor(username)
        val request = Request.Builder().url(StubServer.baseUrl() + "/ecp/v5/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build()
        OkHttpClient().newCall(request).execute().use { return JSON.parseObject(it.body()!!.string()).getJSONObject("data") }
    }

    /** The records that the server holds for [vpl], newest first. */
    fun records(username: String, vpl: String): List<JSONObject> =
            server(username, "couponRecords", JSONObject().fluentPut("vpl", vpl)).getJSONArray("records").map { it as JSONObject }

    /** The texts of every toast shown so far (toasts with their own views included). */
    fun toasts(): List<String> = shadowOf(RuntimeEnvironment.getApplication()).shownToasts.flatMap { toast ->
        toast.view?.let { allTexts(it) } ?: emptyList()
    }

    private fun allTexts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { allTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The latest showing dialog with [text] in it (a loading dialog may show over it meanwhile). */
    fun dialog(text: String): View = Journey.dialogs().last { text in Journey.texts(it) }

    /** How many sheets of predefined coupon [id] (of [type]) the server still holds for [username]. */
    fun sheetsLeft(username: String, type: Int, id: Int): Int =
            server(username, "couponItemRecords", JSONObject().fluentPut("type", type)).getJSONArray("fixed_coupon")
                    .map { it as JSONObject }.first { it.getIntValue("id") == id }.getIntValue("count")

    /** The content of the latest popup window that shows. */
    fun latestPopup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    /** The old home's title: the sending mode in use. */
    fun title(main: Activity): String = home(main).view!!.findViewById<TextView>(R.id.title).text.toString()
}
