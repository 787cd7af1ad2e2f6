/*
 * Walks the order history screen reached from the Me tab. It checks four tabs, one listing all
 * orders and one for each pay status, the same screen recreated, paying an unpaid order again
 * through the Alipay choice, and a pull-to-refresh that fails. The page helper selects a tab and
 * returns the list of the fragment that the pager's adapter currently shows, and types reads each
 * row's status text up to the adapter's last item, which it leaves out. The unpaid order
 * E20240101000001 comes from the server's seeded data, and the test, not the app, marks it paid
 * with payOrder.
 */
package com.dortatec.business.accounts.order

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.dortatec.business.Journey
import com.dortatec.business.Journey.click
import com.dortatec.business.Journey.follow
import com.dortatec.business.Journey.settle
import com.dortatec.business.Journey.texts
import com.dortatec.business.R
import com.dortatec.business.accounts.commodity.detail.PayWebViewActivity
import com.dortatec.business.accounts.order.orders.OrdersHistoryActivity
import com.dortatec.business.accounts.order.transaction.TransactionActivity
import com.dortatec.business.supports.Constants
import com.dortatec.business.widget.FragmentPageAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The order history tabs, and paying an unpaid order again. */
@RunWith(RobolectricTestRunner::class)
class OrdersHistoryTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /**
     * Fresh server data and no saved login before each test.
     */
    @Before
    fun seed() {
        StubServer.reset()
        Journey.forgetStoredPreferences()
    }

    @Test
    fun tabsListTheOrdersAndAnUnpaidOneIsPaidAgain() {
        val main = Journey.login("merchant", "Merchant123")
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        settle()
        main.findViewById<View>(R.id.my_orders).performClick()
        val orders = follow(main)
        assertTrue(orders is OrdersHistoryActivity)

        // Each tab lists the stand-in's orders of its pay status.
        val expected = listOf(listOf("等待付款", "支付成功", "交易失败"), listOf("等待付款"), listOf("支付成功"), listOf("交易失败"))
        // Tabs are visited in order on the same activity, so each check also covers switching back
        // and forth between pages.
        for ((tab, statuses) in expected.withIndex()) {
            assertEquals("tab $tab", statuses, types(page(orders, tab)))
        }
        // Recreated, as after a rotation, each tab still lists its own status.
        val again = Robolectric.buildActivity(OrdersHistoryActivity::class.java, orders.intent).setup().recreate().get()
        assertEquals(expected[1], types(page(again, 1)))

        // The unpaid order opens its transaction screen and is paid again through the H5 page.
        page(orders, 1).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val transaction = follow(orders)
        assertTrue(transaction is TransactionActivity)
        assertTrue("E20240101000001" in texts(transaction.window.decorView))
        transaction.findViewById<View>(R.id.pay).performClick()
        // With both ways allowed, paying opens a popup window to choose between them.
        val window = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(window.isShowing)
        // Choosing Alipay sends pay_type 3 for the same order number.
        click(window.contentView, transaction.getString(R.string.commodity_alipay))
        val pay = follow(transaction)
        assertTrue(pay is PayWebViewActivity)
        val body = JSON.parseObject(StubServer.lastBody())
        assertEquals("E20240101000001", body.getString("order_number"))
        assertEquals(3, body.getIntValue("pay_type"))
        val web = pay.findViewById<WebView>(R.id.web_view)
        // The bill URL ends with the order number being paid.
        assertEquals(StubServer.baseUrl() + "/online_sale/bill/E20240101000001", shadowOf(web).lastLoadedUrl)
        @Suppress("DEPRECATION")
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?id=1"))
        val toAlipay = shadowOf(pay).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, toAlipay.action)
        assertEquals("alipays://platformapi/startapp?id=1", toAlipay.dataString)

        // "View orders" closes the pay page and the transaction screen; the order is still unpaid until paid.
        click(pay.window.decorView, pay.getString(R.string.go_list))
        // Robolectric does not pass results back itself, so the pay page's result is handed to the
        // transaction screen here.
        shadowOf(transaction).receiveResult(pay.intent, shadowOf(pay).resultCode, shadowOf(pay).resultIntent)
        assertTrue(transaction.isFinishing)
        // The transaction screen finishes with Constants.RESULT_TRANSACTION_DONE as its result for
        // the screen that started it.
        assertEquals(Constants.RESULT_TRANSACTION_DONE, shadowOf(transaction).resultCode)
        assertTrue(StubServer.payOrder("E20240101000001"))

        // A pull-to-refresh that fails stops its spinner.
        val refresh = page(again, 1).parent as SwipeRefreshLayout
        // Puts the server into the failing state the heading describes before the pull.
        StubServer.down(true)
        Journey.pull(refresh)
        // The spinner stops even though the refresh failed.
        assertFalse(refresh.isRefreshing)
    }

    /**
     * The last adapter item is not an order row and is left out, so a tab with three orders has
     * four items and rows 0 to 2 are read.
     */
    private fun types(rows: RecyclerView) = (0 until rows.adapter!!.itemCount - 1).map {
        rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.type).text.toString()
    }

    private fun page(orders: Activity, tab: Int): RecyclerView {
        orders.findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
        // settle lets the pager switch pages and the fragment create its view before
        // currentFragment is read.
        settle()
        val pager = orders.findViewById<ViewPager>(R.id.view_pager)
        val page = (pager.adapter as FragmentPageAdapter).currentFragment!!.view!!
        return page.findViewById(R.id.list)
    }
}
