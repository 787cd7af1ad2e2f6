package com.dortatec.business.accounts

import android.app.Activity
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.TextView
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.accounts.account.AccountMessageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** J24: the Me tab, from the launcher. */
@RunWith(RobolectricTestRunner::class)
class AccountsTabTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    @Before
    fun seed() = StubServer.reset()

    private fun accountsTab(main: Activity): View {
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        Journey.settle()
        return main.window.decorView
    }

    @Test
    fun merchantMenuBadgeAccountInfoAndGuide() {
        val main = Journey.login("merchant", "Merchant123")
        val root = accountsTab(main)
        val texts = Journey.texts(root)
        println("MAIN: $texts")
        // The unread badge: three unread messages wait on the server.
        assertEquals("3", main.findViewById<TextView>(R.id.badgeNumber).text.toString())
        assertTrue(main.findViewById<View>(R.id.badgeNumber).isShown)
        // The advanced-features guide shows on the first visit.
        assertTrue("高级功能在这里，点击开通更多功能" in texts)

        // Each item opens its screen.
        val items = listOf(AccountItem.ADVANCED_FEATURE, AccountItem.BUY_COUPONS, AccountItem.MY_ORDER,
                AccountItem.COUPON_BALANCE, AccountItem.QRCODE_COUPON, AccountItem.COUPON_CONFIG,
                AccountItem.SELLER_LIST, AccountItem.SETTING)
        for (item in items) {
            root.findViewById<View>(item.id).performClick()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(item.toActivity.name, intent.component!!.className)
        }

        // The user row opens the account info that infoGet gives.
        root.findViewById<View>(R.id.ll_user).performClick()
        val info = Journey.follow(main)
        assertTrue(info is AccountMessageActivity)
        println("INFO: ${Journey.texts(info.window.decorView)}")

        // The guide shows only once.
        val again = Journey.start()
        val root2 = accountsTab(again)
        assertFalse("高级功能在这里，点击开通更多功能" in Journey.texts(root2))
    }
}
