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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The Me tab, from the launcher; and the rule of which menu each role gets. */
@RunWith(RobolectricTestRunner::class)
class AccountsTabTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }

        private const val GUIDE = "高级功能在这里，点击开通更多功能"
    }

    @Before
    fun seed() {
        StubServer.reset()
        Journey.forgetStoredPreferences()
    }

    /** Selects the Me tab, the last one. */
    private fun accountsTab(main: Activity): View {
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        Journey.settle()
        return main.window.decorView
    }

    /** The menu items that show, each checked to open its own screen. */
    private fun menu(main: Activity): List<AccountItem> {
        val root = accountsTab(main)
        val shown = AccountItem.values().filter { root.findViewById<View>(it.id)?.isShown == true }
        for (item in shown) {
            root.findViewById<View>(item.id).performClick()
            assertEquals(item.name, item.toActivity.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        return shown
    }

    @Test
    fun merchantSeesItsMenuTheUnreadBadgeAndItsAccountInfo() {
        val main = Journey.login("merchant", "Merchant123")
        val root = accountsTab(main)
        // The advanced-features guide shows on the first visit.
        assertTrue(GUIDE in Journey.texts(root))
        // Managers see the unread badge: three messages wait unread on the server.
        val badge = main.findViewById<TextView>(R.id.badgeNumber)
        assertTrue(badge.isShown)
        assertEquals("3", badge.text.toString())

        assertEquals(listOf(AccountItem.ADVANCED_FEATURE, AccountItem.BUY_COUPONS, AccountItem.MY_ORDER,
                AccountItem.COUPON_BALANCE, AccountItem.QRCODE_COUPON, AccountItem.COUPON_CONFIG,
                AccountItem.SELLER_LIST, AccountItem.SETTING), menu(main))

        // The user row opens the account info that infoGet gives.
        root.findViewById<View>(R.id.ll_user).performClick()
        val info = Journey.follow(main)
        assertTrue(info is AccountMessageActivity)
        val texts = Journey.texts(info.window.decorView)
        for (text in listOf("车场编号：2001", "账号：merchant", "姓名：Coffee Corner", "所属车场：Central Plaza Parking", "付费方式：预付费")) {
            assertTrue("$text in $texts", text in texts)
        }

        // The guide shows only once.
        assertFalse(GUIDE in Journey.texts(accountsTab(Journey.start())))
    }

    @Test
    fun hotelMerchantGetsTheMerchantMenuWithoutAdvancedFeatures() {
        assertEquals(listOf(AccountItem.BUY_COUPONS, AccountItem.MY_ORDER, AccountItem.COUPON_BALANCE,
                AccountItem.QRCODE_COUPON, AccountItem.COUPON_CONFIG, AccountItem.SELLER_LIST, AccountItem.SETTING),
                menu(Journey.login("hotel", "Hotel1234", "3001")))
    }

    @Test
    fun clerksGetTheSaleMenuAndStaffTheStaffMenu() {
        // The sale and staff menus hold the same items.
        val sale = listOf(AccountItem.QRCODE_COUPON, AccountItem.COUPON_CONFIG, AccountItem.SEND_MODE,
                AccountItem.MY_QRCODE, AccountItem.QRCODE_VALID_TIME, AccountItem.MODIFY_PASSWORD, AccountItem.ABOUT_US)
        val clerk = Journey.login("clerk01", "Clerk1234")
        assertEquals(sale, menu(clerk))
        // Clerks see no message box.
        assertFalse(clerk.findViewById<View>(R.id.message_view).isShown)
        logout(clerk)
        assertEquals(sale, menu(Journey.login("staff", "Staff1234", "3001")))
    }

    @Test
    fun managersGetTheManagerMenu() {
        val manager = Journey.login("manager", "Manager123", "3001")
        assertEquals(listOf(AccountItem.MODIFY_PASSWORD, AccountItem.ABOUT_US), menu(manager))
        logout(manager)
        assertEquals(listOf(AccountItem.MODIFY_PASSWORD, AccountItem.ABOUT_US), menu(Journey.login("meeting", "Meeting123", "3001")))
    }

    /** The menu's own logout button, confirmed. */
    private fun logout(main: Activity) {
        main.findViewById<View>(R.id.logout).performClick()
        Journey.click(Journey.dialogs().last(), "确定")
        Journey.settle(3)
        assertTrue(main.isFinishing)
    }
}
