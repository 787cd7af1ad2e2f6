/*
 * A single end-to-end Robolectric journey through the merchant's seller screens: list, add,
 * detail, coupon holding, edit and delete. Each screen is obtained with `Journey.follow` from the
 * one that started it, and changes are checked against the stub server's account store. Results
 * from child activities are not delivered back automatically here, so `returnResult` hands each
 * one to its parent before the parent's reaction is checked. Tabs and rows are found by the text
 * they show.
 */
package com.dortatec.business.seller

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.dortatec.business.Journey
import com.dortatec.business.Journey.click
import com.dortatec.business.Journey.follow
import com.dortatec.business.Journey.settle
import com.dortatec.business.R
import com.dortatec.business.widget.FormItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The seller list, from the merchant's accounts tab. */
@RunWith(RobolectricTestRunner::class)
class SellerJourneyTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    @Before
    fun seed() = StubServer.reset()

    private fun texts(activity: Activity) = Journey.texts(activity.window.decorView)

    /**
     * On failure the message names the activity and lists everything it shows.
     */
    private fun shows(activity: Activity, vararg text: String) {
        val shown = texts(activity)
        assertTrue("${activity.javaClass.simpleName} shows $shown", shown.containsAll(text.toList()))
    }

    /**
     * Matches any text inside a tab's custom view and selects the tab through `TabLayout.Tab`, not
     * by a click.
     */
    private fun tab(main: Activity, title: String) {
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }
                .first { Journey.texts(it.customView!!).contains(title) }.select()
        settle(5)
    }

    /** Clicks the list row that shows [text]. */
    private fun row(list: RecyclerView, text: String) {
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in Journey.texts(it) }.performClick()
    }

    private fun form(activity: Activity, id: Int, text: String) = activity.findViewById<FormItemView>(id).setText(text)

    /**
     * The password EditText sits inside the pwv view, not directly in the form.
     */
    private fun password(activity: Activity, text: String) =
            activity.findViewById<View>(R.id.pwv).findViewById<EditText>(R.id.password).setText(text)

    /** Hands [child]'s result back to [parent], as Android does when the child finishes. */
    private fun returnResult(parent: Activity, child: Activity) {
        // The child's own launching intent is passed as the request, with the result code and
        // intent the child set before finishing.
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        settle(3)
    }

    @Test
    fun sellersAreListedAddedGivenCouponsEditedAndDeleted() {
        val main = Journey.login("merchant", "Merchant123")
        tab(main, "我的")
        click(main.window.decorView, "卖家列表")
        val list = follow(main)
        // The seeded list already holds Alice (clerk01) and a blocked Bob.
        shows(list, "Alice", "clerk01", "Bob", "停用")

        // Add: the new seller's detail opens.
        click(list.window.decorView, "添加")
        val add = follow(list)
        form(add, R.id.name, "Carol")
        password(add, "Carol1234")
        form(add, R.id.phone, "13800000009")
        form(add, R.id.memo, "night shift")
        add.findViewById<View>(R.id.submit).performClick()
        val detail = follow(add)
        shows(detail, "Carol", "13800000009", "night shift", "正常")
        // The account name shown on the detail is the key for reading the new seller back from the
        // stub server.
        val username = detail.findViewById<android.widget.TextView>(R.id.account_name).text.toString()
        assertEquals("Carol", StubServer.account(username).getString("name"))

        // Holding: the owner's items, none allocated yet; giving two allocates them to the seller.
        detail.findViewById<View>(R.id.hold_coupon).performClick()
        val holding = follow(detail)
        val coupons = holding.findViewById<RecyclerView>(R.id.coupons)
        // More than two items are needed so that rows 0 and 1 are two different coupons.
        assertTrue(coupons.adapter!!.itemCount > 2)
        coupons.getChildAt(0).performClick()
        settle(3)
        coupons.getChildAt(1).performClick()
        settle(3)
        shows(holding, "已选择2张")
        holding.findViewById<View>(R.id.commit).performClick()
        settle()
        // Committing the allocation finishes the holding screen.
        assertTrue(holding.isFinishing)
        // The two picked items are now recorded against the new seller's account.
        assertEquals(2, StubServer.account(username).getJSONArray("allocated").size)

        // Edit: block and rename; the detail closes and the list shows the change.
        click(detail.window.decorView, "编辑")
        val edit = follow(detail)
        form(edit, R.id.name, "Caroline")
        // 停用 sets the status to blocked, which is stored as 1 below.
        click(edit.window.decorView, "停用")
        edit.findViewById<View>(R.id.save).performClick()
        settle()
        assertTrue(edit.isFinishing)
        assertEquals("Caroline", StubServer.account(username).getString("name"))
        assertEquals(1, StubServer.account(username).getIntValue("status"))
        // The detail closes only once it receives the edit screen's result.
        returnResult(detail, edit)
        assertTrue(detail.isFinishing)
        val rows = list.findViewById<RecyclerView>(R.id.list)
        // Finds the row that shows Caroline and checks that it also shows 停用.
        assertTrue("停用" in (0 until rows.childCount).map { Journey.texts(rows.getChildAt(it)) }.first { "Caroline" in it })

        // Delete Bob from his own detail: the list reloads without him.
        row(list.findViewById(R.id.list), "Bob")
        // Bob's detail is opened from his row in the list.
        val bob = follow(list)
        click(bob.window.decorView, "编辑")
        val bobEdit = follow(bob)
        bobEdit.findViewById<View>(R.id.delete).performClick()
        settle()
        // Deleting keeps the account in the store and sets its status to 2.
        assertEquals(2, StubServer.account("clerk02").getIntValue("status"))
        returnResult(bob, bobEdit)
        assertTrue(bob.isFinishing)
        // After the delete result, the list reloads: Caroline stays and Bob is gone.
        assertTrue(texts(list).contains("Caroline"))
        assertTrue("Bob" !in texts(list))
    }
}
