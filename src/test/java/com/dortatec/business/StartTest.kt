/*
 * Checks start-up and launch routing under Robolectric, against StubServer. The companion starts
 * the server once for the class, and before each test the server is reset and stored preferences
 * are cleared, so every test begins with no saved user. Journey.login leaves a saved user behind,
 * and a later Journey.start routes on it: with no user it lands on LoginActivity, with a merchant
 * on MainActivity, and with a front-desk login on HotelMainActivity. The first test follows the
 * manifest's application through BusinessApplication and on to restartToLogin.
 */
package com.dortatec.business

import com.dortatec.business.hotfix.SophixStubApplication
import com.dortatec.business.main.basic.MainActivity
import com.dortatec.business.main.hotel.HotelMainActivity
import com.dortatec.business.splash.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer

/** Start-up through the manifest's hot-fix application, and launch routing, from the launcher. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /**
     * Reset comes before clearing preferences, so neither the server's data nor a user saved by an
     * earlier test affects this test's routing.
     */
    @Before
    fun seed() {
        StubServer.reset()
        Journey.forgetStoredPreferences()
    }

    @Test
    fun startUpSetsTheAppUpAndPointsItAtTheServer() {
        // The manifest's application queries for a patch, then hands over to BusinessApplication.
        assertTrue(RuntimeEnvironment.getApplication() is SophixStubApplication)
        // Comparing whole lists also requires exactly one log entry under this tag.
        assertEquals(listOf("no new patch for version 6.0.0"), ShadowLog.getLogsForTag("SophixStubApplication").map { it.msg })
        val app = RuntimeEnvironment.getApplication().applicationContext
        assertTrue(app is BusinessApplication)
        // The static BusinessApplication.CONTEXT must be the same object as the application
        // context, not a separate instance.
        assertEquals(app, BusinessApplication.CONTEXT)

        val main = Journey.login("merchant", "Merchant123")
        assertTrue(main is MainActivity)
        assertEquals(app, main.application)
        assertEquals(app, main.applicationContext)
        // The most recent request after login goes to a path under /ecp/ on the server.
        assertTrue(StubServer.lastRequest().path.startsWith("/ecp/"))

        // The activity tracker finishes every screen and goes back to login.
        (app as BusinessApplication).restartToLogin()
        // The running MainActivity is finished by restartToLogin, not only covered by a new
        // screen.
        assertTrue(main.isFinishing)
        // nextStartedActivity takes the next recorded start intent from the application's shadow,
        // so this checks that the launch after the restart targets LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun routesToLoginWithoutASavedUser() {
        assertTrue(Journey.start() is LoginActivity)
    }

    @Test
    fun routesASavedMerchantToTheMainFrame() {
        assertTrue(Journey.login("merchant", "Merchant123") is MainActivity)
        // This second start sees the user that login saved, because the @Before cleanup runs only
        // between tests.
        assertTrue(Journey.start() is MainActivity)
    }

    @Test
    fun routesASavedFrontDeskToTheHotelFrame() {
        // The front-desk login passes a third argument that the merchant login does not.
        assertTrue(Journey.login("front", "Front1234", "3001") is HotelMainActivity)
        assertTrue(Journey.start() is HotelMainActivity)
    }
}
