/*
 * Drives a coupon package purchase from the Me tab through the commodity list, the detail screen
 * and the pay web page, checking the requests that reach StubServer at each step. Helper methods
 * open the Buy Coupons list, one of its rows, and an order row in the order history, and each
 * returns the activity that Journey.follow finds started by the previous one. The app never
 * completes a payment here: the test marks the order paid on the server with payOrder, then reads
 * the result on the transaction screen. Another test pushes pay configs to the server and checks
 * which pay ways the detail screen and the transaction screen offer.
 */
package com.dortatec.business.accounts.commodity

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.support.v4.view.ViewPager
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dortatec.business.Journey
import com.dortatec.business.Journey.click
import com.dortatec.business.Journey.follow
import com.dortatec.business.Journey.settle
import com.dortatec.business.Journey.texts
import com.dortatec.business.R
import com.dortatec.business.accounts.commodity.detail.CommodityDetailActivity
import com.dortatec.business.accounts.commodity.detail.PayWebViewActivity
import com.dortatec.business.accounts.commodity.list.CommodityListActivity
import com.dortatec.business.accounts.order.orders.OrdersHistoryActivity
import com.dortatec.business.accounts.order.transaction.TransactionActivity
import com.dortatec.business.widget.FragmentPageAdapter
import com.github.lanvetix.next.NextResources
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Buying a coupon package and paying for it, and the pay ways that the pay config allows. */
@RunWith(RobolectricTestRunner::class)
class CommodityPurchaseTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /**
     * Each test starts from fresh server data and no saved login.
     */
    @Before
    fun seed() {
        StubServer.reset()
        Journey.forgetStoredPreferences()
    }

    @Test
    fun aPackageIsOrderedPaidOnTheWeChatPageAndShownPaid() {
        val main = Journey.login("merchant", "Merchant123")
        val list = openBuyCoupons(main)
        // Opening the list is what fetches the sellable packages, so the last request at this
        // point is that list call.
        assertTrue(StubServer.lastRequest().path.endsWith("/online_sale/could_sell_list"))
        val rows = list.findViewById<RecyclerView>(R.id.list)
        assertEquals(3, rows.adapter!!.itemCount) // two packages and the footer

        val detail = openCommodity(list, 0)
        // The detail screen asks for the pay config, and the pay buttons it shows follow the
        // answer, here with both ways on.
        assertTrue(StubServer.lastRequest().path.endsWith("/online_sale/payConfig"))
        assertTrue(detail.findViewById<View>(R.id.wechat_pay).isShown)
        assertTrue(detail.findViewById<View>(R.id.alipay).isShown)
        // With both ways offered, committing sends the order with pay_type 2, the same code that a
        // WeChat-only config produces in the config test.
        detail.findViewById<View>(R.id.commit).performClick()
        val pay = follow(detail)
        assertTrue(pay is PayWebViewActivity)
        // lastBody is the JSON body of the order request that commit sent.
        val order = JSON.parseObject(StubServer.lastBody())
        // Row 0 of the list is ordered as opresell_id 1.
        assertEquals(1, order.getIntValue("opresell_id"))
        assertEquals(2, order.getIntValue("pay_type"))

        // The pay page is the stand-in's bill; WeChat's own links go to the system, others load with a Referer.
        val web = pay.findViewById<WebView>(R.id.web_view)
        // The web view loads the bill page whose last path segment is the order number, which
        // payOrder takes later on.
        val bill = shadowOf(web).lastLoadedUrl
        assertTrue(bill, bill.startsWith(StubServer.baseUrl() + "/online_sale/bill/"))
        val orderNumber = bill.substringAfterLast('/')
        val client = shadowOf(web).webViewClient
        // The String overload of shouldOverrideUrlLoading is deprecated, and the warning is
        // suppressed for this call only.
        @Suppress("DEPRECATION")
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"))
        // The client handles the link by starting an ACTION_VIEW intent with the link as its data.
        val toWeChat = shadowOf(pay).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, toWeChat.action)
        assertEquals("weixin://wap/pay?prepayid=1", toWeChat.dataString)
        @Suppress("DEPRECATION")
        client.shouldOverrideUrlLoading(web, StubServer.baseUrl() + "/online_sale/bill/next")
        assertEquals(StubServer.baseUrl() + "/online_sale/bill/next", shadowOf(web).lastLoadedUrl)
        assertEquals("http://wx.merchant.example", shadowOf(web).lastAdditionalHttpHeaders["Referer"])

        // Back from WeChat, which answers nothing here: "view orders" closes the pay page and the detail.
        click(pay.window.decorView, pay.getString(R.string.go_list))
        assertTrue(pay.isFinishing)
        // Robolectric does not deliver activity results by itself, so the pay page's result code
        // and intent are fed to the detail here, and the detail finishing depends on that result.
        shadowOf(detail).receiveResult(pay.intent, shadowOf(pay).resultCode, shadowOf(pay).resultIntent)
        assertTrue(detail.isFinishing)

        // Only the test pays the order, which was still unpaid; the transaction screen then shows it paid.
        assertTrue(StubServer.payOrder(orderNumber))
        main.findViewById<View>(R.id.my_orders).performClick()
        val orders = follow(main)
        assertTrue(orders is OrdersHistoryActivity)
        // Tab 2 is the tab whose rows show the paid status text, as OrdersHistoryTest checks, and
        // the order just paid is its first row.
        val transaction = openOrder(orders, 2, 0)
        assertTrue(transaction is TransactionActivity)
        val shown = texts(transaction.window.decorView)
        assertTrue(shown.toString(), "支付成功" in shown && orderNumber in shown)
    }

    @Test
    fun aPayLinkThatNoInstalledAppTakesLeavesThePayPageOpen() {
        val main = Journey.login("merchant", "Merchant123")
        val detail = openCommodity(openBuyCoupons(main), 0)
        detail.findViewById<View>(R.id.commit).performClick()
        val pay = follow(detail)
        val web = pay.findViewById<WebView>(R.id.web_view)
        // WeChat is not installed, so no activity takes its link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        @Suppress("DEPRECATION")
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"))
        // The client still reports the link as handled, and the pay page stays open instead of
        // finishing.
        assertFalse(pay.isFinishing)
    }

    @Test
    fun eachPayConfigOffersOnlyItsWays() {
        val main = Journey.login("merchant", "Merchant123")
        val list = openBuyCoupons(main)
        // These are the three configs besides both-on, which the first test covers: WeChat only,
        // Alipay only, and neither.
        for ((wechat, alipay) in listOf(true to false, false to true, false to false)) {
            // Each pushed config replaces the merchant's pay_config, and the next openCommodity
            // fetches it anew, so every pass of the loop sees its own config.
            StubServer.pushConfigChange("merchant", mapOf("pay_config" to JSONObject(mapOf<String, Any>("wechat" to wechat, "alipay" to alipay))))
            val detail = openCommodity(list, 0)
            val case = "wechat=$wechat alipay=$alipay"
            assertEquals(case, wechat, detail.findViewById<View>(R.id.wechat_pay).isShown)
            assertEquals(case, alipay, detail.findViewById<View>(R.id.alipay).isShown)
            // The last request is kept by reference, so an identity check can show that commit
            // sent nothing new.
            val before = StubServer.lastRequest()
            detail.findViewById<View>(R.id.commit).performClick()
            if (!wechat && !alipay) {
                assertTrue(toast().startsWith("当前车场不支持H5支付"))
                // settle(5) gives any queued work time to send a request, and the === check then
                // shows that none was sent.
                settle(5)
                assertTrue(before === StubServer.lastRequest())
            } else {
                val pay = follow(detail)
                assertTrue(pay is PayWebViewActivity)
                // WeChat only gives pay_type 2, and Alipay only gives 3.
                assertEquals(case, if (wechat) 2 else 3, JSON.parseObject(StubServer.lastBody()).getIntValue("pay_type"))
                pay.finish()
            }
            // The detail is closed each time, so the next pass opens a fresh detail from the same
            // list.
            detail.finish()
        }

        // The transaction screen of an unpaid order follows the same config: with neither way, only the notice.
        main.findViewById<View>(R.id.my_orders).performClick()
        // Tab 1 lists the unpaid order, and the last config pushed in the loop offers neither way.
        val transaction = openOrder(follow(main), 1, 0)
        transaction.findViewById<View>(R.id.pay).performClick()
        assertEquals(transaction.getString(R.string.pay_h5_not_supported), toast())
        // No popup of pay choices opens, whereas with both ways on the transaction screen shows
        // one.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow == null)
    }

    /**
     * The Me tab is the last tab, and settle lets its content attach before the Buy Coupons entry
     * is clicked.
     */
    private fun openBuyCoupons(main: Activity): Activity {
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        settle()
        main.findViewById<View>(R.id.buy_coupons).performClick()
        val list = follow(main)
        assertTrue(list is CommodityListActivity)
        return list
    }

    private fun openCommodity(list: Activity, position: Int): Activity {
        val rows = list.findViewById<RecyclerView>(R.id.list)
        // Robolectric does not lay out this list, so it is measured and laid out on a 1080 by 1920
        // area to bind its view holders, without which findViewHolderForAdapterPosition would
        // return null.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1920)
        rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val detail = follow(list)
        assertTrue(detail is CommodityDetailActivity)
        return detail
    }

    private fun openOrder(orders: Activity, tab: Int, position: Int): Activity {
        orders.findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
        settle()
        val pager = orders.findViewById<ViewPager>(R.id.view_pager)
        // After settle, the adapter's currentFragment is the page of the selected tab, and its
        // view holds that tab's list.
        val page = (pager.adapter as FragmentPageAdapter).currentFragment!!.view!!
        val rows = page.findViewById<RecyclerView>(R.id.list)
        rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return follow(orders)
    }

    /**
     * This reads the message text from the latest toast's view and fails if no toast has been
     * shown.
     */
    private fun toast(): String =
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(NextResources.Id.message).text.toString()
}
