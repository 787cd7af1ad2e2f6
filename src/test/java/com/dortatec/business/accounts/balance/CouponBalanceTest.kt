package com.dortatec.business.accounts.balance

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.sdk.coupon.coupon.CouponApi
import com.dortatec.sdk.coupon.coupon.params.CouponIssueParams
import com.dortatec.sdk.coupon.supplier.ServiceCreator
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer

/** J27: the balance screen and the limit detail, from the Me tab. */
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
    fun seed() = StubServer.reset()

    private fun open(from: Activity): ActivityController<out Activity> {
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(type, intent).setup().also { Journey.settle() }
    }

    private fun balances(main: Activity): List<String> {
        main.findViewById<View>(R.id.account_balance_coupon).performClick()
        val screen = open(main).get()
        val own = Journey.texts(screen.window.decorView)
        screen.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        Journey.settle()
        val fixed = Journey.texts(screen.window.decorView)
        println("OWN $own")
        println("FIXED $fixed")
        return fixed
    }

    @Test
    fun balancesAndLimitsChangeAfterASend() {
        val main = Journey.login("merchant", "Merchant123")
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        Journey.settle()
        main.findViewById<View>(R.id.account_balance_coupon).performClick()
        val screen = open(main).get()
        println("OWN " + Journey.texts(screen.window.decorView))
        screen.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        Journey.settle()
        println("FIXED " + Journey.texts(screen.window.decorView))
        Journey.click(screen.window.decorView, "查看限额明细")
        val limits = open(screen).get()
        println("LIMITS " + Journey.texts(limits.window.decorView))
        val r = ServiceCreator.createService(CouponApi::class.java)
                .issueCoupon(CouponIssueParams().couponId(7).issueNumber(1).apply { put("vpl", "粤B12345") })
                .toBlocking().first()
        println("ISSUE ${r.code} ${r.data}")
        main.findViewById<View>(R.id.account_balance_coupon).performClick()
        val screen2 = open(main).get()
        println("OWN2 " + Journey.texts(screen2.window.decorView))
        Journey.click(screen2.window.decorView, "查看限额明细")
        val limits2 = open(screen2).get()
        println("LIMITS2 " + Journey.texts(limits2.window.decorView))
    }
}
