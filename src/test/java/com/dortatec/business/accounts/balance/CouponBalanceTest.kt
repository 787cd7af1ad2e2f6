package com.dortatec.business.accounts.balance

import android.app.Activity
import android.support.design.widget.TabLayout
import android.view.View
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.params.CouponIssueParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The balance screen and the limit detail, from the Me tab. */
@RunWith(RobolectricTestRunner::class)
class CouponBalanceTest {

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

    /** Opens the balance screen from the Me tab: its texts, then the limit detail's texts. */
    private fun balanceAndLimits(main: Activity): Pair<List<String>, List<String>> {
        main.findViewById<View>(R.id.account_balance_coupon).performClick()
        val balance = Journey.open(main).get()
        val texts = Journey.texts(balance.window.decorView)
        // The first predefined coupon carries the link to the limit detail.
        Journey.click(balance.window.decorView, "查看限额明细")
        val limits = Journey.open(balance).get()
        assertEquals("发券限额明细", limits.title.toString())
        return texts to Journey.texts(limits.window.decorView)
    }

    @Test
    fun showsBalancesAndLimitsThatASendChanges() {
        val main = Journey.login("merchant", "Merchant123")
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        Journey.settle()

        val (balance, limits) = balanceAndLimits(main)
        // Custom coupons: time 6000 minutes, money 500 cents, 100 times; predefined: their sheets.
        assertTrue(balance.containsAll(listOf("时长余额", "100小时", "金额余额", "5元", "次数余额", "100次", "剩余：100张")))
        // A daily limit per type: time coupons 50, one sent today; money coupons 30.
        assertEquals(listOf("时长券", "50张", "每日限额", "1张", "今日已发", "49张", "今日可发",
                "金额券", "30张", "每日限额", "0张", "今日已发", "30张", "今日可发"), limits.dropLast(1))

        // A 30-minute custom coupon goes to a plate.
        val sent = ServiceCreator.createService(CouponApi::class.java)
                .issueCoupon(CouponIssueParams().couponId(7).issueNumber(1).apply { put("vpl", "粤B12345") })
                .toBlocking().first()
        assertEquals(0, sent.code)

        val (balance2, limits2) = balanceAndLimits(main)
        assertTrue(balance2.containsAll(listOf("时长余额", "99小时30分")))
        assertEquals(listOf("时长券", "50张", "每日限额", "2张", "今日已发", "48张", "今日可发"), limits2.take(7))
    }
}
