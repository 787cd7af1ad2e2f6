/*
 * Shared steps for the record tests. `send` posts coupon-issue requests straight to the stub
 * server over OkHttp, one per plate, using the user's token. `tab`, `fragment` and `tap` drive the
 * logged-in main activity by visible label or fragment type. `tab` and `tap` both call
 * `Journey.settle` after their click, so a caller can check the outcome on the very next line.
 */
package com.dortatec.business.records

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.dortatec.business.Journey
import com.dortatec.business.R
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import stubserver.StubServer

/** Steps that the record and statistics tests share. */
object RecordSteps {

    /** Another device of the account sends one coupon of [item] to each plate. */
    fun send(user: String, item: Int, plates: List<String>) {
        // One client serves every plate in the loop.
        val client = OkHttpClient()
        val token = StubServer.tokenFor(user)
        for (plate in plates) {
            // The body is built by string template, with the token and plate inserted as they are;
            // item 1 and plate 粤B10010 give
            // {"token":"…","coupon_id":1,"vpl":"粤B10010","issue_num":1}.
            val json = "{\"token\":\"$token\",\"coupon_id\":$item,\"vpl\":\"$plate\",\"issue_num\":1}"
            val request = Request.Builder().url(StubServer.baseUrl() + "/ecp/v5/couponIssue")
                    .post(RequestBody.create(MediaType.parse("application/json"), json)).build()
            // `use` closes each response. A status other than 0 fails the assertion and ends the
            // loop, so later plates are not sent.
            client.newCall(request).execute().use { assertEquals(0, JSON.parseObject(it.body()!!.string()).getIntValue("status")) }
        }
    }

    /**
     * Picks the tab whose custom view's tab_text equals `label` exactly; `first` throws if no tab
     * matches. The click goes to the custom view's parent, so the tab is chosen through its click
     * handling.
     */
    fun tab(main: Activity, label: String) {
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        val tab = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }
                .first { it.customView!!.findViewById<TextView>(R.id.tab_text).text == label }
        (tab.customView!!.parent as View).performClick()
        Journey.settle()
    }

    /**
     * `T` is reified so that `it is T` can be checked at run time; `first` throws if no attached
     * fragment has that type.
     */
    inline fun <reified T> fragment(main: Activity) =
            (main as FragmentActivity).supportFragmentManager.fragments.first { it is T }

    /** Taps the view that shows [text]: the touch lands on it or on its nearest clickable parent. */
    fun tap(root: View, text: String) {
        // The failure message lists every text under `root`, to show what was on screen instead.
        var view: View? = find(root, text) ?: throw AssertionError("no \"$text\" in ${Journey.texts(root)}")
        // Climbs the parents until it finds a clickable view; if none is clickable, `view` ends
        // null and the `!!` below throws.
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        Journey.settle()
    }

    /**
     * Depth-first search, children in index order, returning the first TextView whose text matches
     * exactly. A view that is not shown is skipped along with its whole subtree.
     */
    private fun find(view: View, text: String): View? {
        if (!view.isShown) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
