/*
 * Checks what the hotel front desk's main frame does when it opens: it shows four tabs, loads the
 * account's settings, and starts and stops the config polling service. The test first logs in
 * through HotelSteps.front and pushes a settings change. It drains the services started so far and
 * opens the app again with Journey.start. The stored preferences must then hold the pushed value
 * and the account name, and pausing the frame must stop the service it started.
 */
package com.dortatec.business.main.hotel

import android.support.design.widget.TabLayout
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.hotel.HotelSteps
import com.dortatec.business.looper.LooperConfigService
import com.dortatec.business.supports.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The hotel front desk's frame. */
@RunWith(RobolectricTestRunner::class)
class HotelMainTest {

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
    fun frontDeskLandsOnFourTabsLoadsItsSettingsAndPollsWhileInFront() {
        HotelSteps.front()
        // The hotel changes a setting; the frame reads the account's settings (infoGet) each time it opens.
        StubServer.pushConfigChange("front", mapOf<String, Any>("before_check_in" to 45))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains every start recorded during the first login, so the next start read below belongs
        // to this opening of the frame.
        while (app.nextStartedService != null) Unit
        val main = Journey.start()

        assertTrue(main is HotelMainActivity)
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("发券", "记录", "统计", "我的"),
                (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_text).text.toString() })
        assertEquals(45, UserPreferences.getInt(PrefKeys.BEFORE_CHECK_IN, 0))
        assertEquals("Dave", UserPreferences.getString(PrefKeys.NAME, ""))

        assertEquals(LooperConfigService::class.java.name, app.nextStartedService.component!!.className)
        // Pausing alone must stop the service, because polling runs only while the frame is in
        // front.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        assertEquals(LooperConfigService::class.java.name, app.nextStoppedService.component!!.className)
    }
}
