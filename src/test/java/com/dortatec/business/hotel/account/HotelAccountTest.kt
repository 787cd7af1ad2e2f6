/*
 * Drives the front desk's account tab under Robolectric, against a stub server that starts once
 * for the class and is reset before the test. The test opens the front desk through
 * HotelSteps.front, selects the tab at index 3 and checks the texts shown. It then clicks each row
 * and reads which activity the main screen asked to start. The coupon QR code screen is followed
 * into, and its image must be complete. Logout goes through a confirmation dialog, after which the
 * main screen finishes and the launcher lands on LoginActivity.
 */
package com.dortatec.business.hotel.account

import android.support.design.widget.TabLayout
import android.view.View
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.accounts.setting.AboutUsActivity
import com.dortatec.business.accounts.account.AccountMessageActivity
import com.dortatec.business.accounts.password.PasswordActivity
import com.dortatec.business.hotel.HotelSteps
import com.dortatec.business.splash.LoginActivity
import com.dortatec.business.widget.ProgressImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The front desk's accounts tab. */
@RunWith(RobolectricTestRunner::class)
class HotelAccountTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    @Before
    fun seed() = StubServer.reset()

    @Test
    fun showsTheAccountItsCouponQrCodeAndItsPagesAndLogsOut() {
        val main = HotelSteps.front()
        // Index 3 is the fourth tab, and the !! ends the test at once if the layout has fewer
        // tabs.
        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(3)!!.select()
        Journey.settle(5)
        val root = main.window.decorView
        assertTrue(Journey.texts(root).containsAll(listOf("Dave", "13900000003")))

        main.findViewById<View>(R.id.ll_user).performClick()
        // nextStartedActivity takes the oldest recorded start and removes it, so each assert
        // consumes the start made by the click just before it.
        assertEquals(AccountMessageActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.coupon_qr_code).performClick()
        val qrCode = Journey.follow(main)
        assertTrue(qrCode is HotelCouponQrCodeActivity)
        assertTrue(qrCode.findViewById<ProgressImageView>(R.id.iv_qr_code).isComplete)
        qrCode.finish()
        main.findViewById<View>(R.id.modify_password).performClick()
        assertEquals(PasswordActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.about_us).performClick()
        assertEquals(AboutUsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        main.findViewById<View>(R.id.logout).performClick()
        Journey.settle(3)
        // The logout confirmation is the newest dialog; settling on both sides lets it appear and
        // then lets the logout run through before the asserts.
        Journey.click(Journey.dialogs().last(), "确定")
        Journey.settle(3)
        assertTrue(main.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Nobody is logged in now: the launcher goes to the login screen.
        assertTrue(Journey.start() is LoginActivity)
    }
}
