/*
 * Checks that the polling service picks up a config change pushed to the stub server and applies
 * it. The test opens the front desk in a coupon mode and looks for the LooperConfigService start
 * among the intents the app recorded. It builds that service with the same intent, since
 * Robolectric only records the start. A Refreshes subscriber on the default EventBus collects
 * room-time refresh events while the test settles, until one arrives or 15 seconds pass. By then
 * the change must be acknowledged, the three values stored and the room page's time field hidden.
 */
package com.dortatec.business.looper

import android.view.View
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.eventbus.EventCode
import com.dortatec.business.eventbus.EventMessage
import com.dortatec.business.hotel.HotelSteps
import com.dortatec.business.supports.UserPreferences
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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

/** The front desk's config polling. */
@RunWith(RobolectricTestRunner::class)
class LooperConfigServiceTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    /** The refresh events that the app posts. */
    class Refreshes {
        /**
         * Only SET_ROOM_CHECK_IN_OUT_TIME codes are added, so its size counts those refreshes and
         * nothing else.
         */
        val codes = mutableListOf<Any?>()

        @Subscribe
        fun on(message: EventMessage<*>) {
            if (message.code == EventCode.SET_ROOM_CHECK_IN_OUT_TIME) codes.add(message.code)
        }
    }

    @Before
    fun seed() = StubServer.reset()

    @Test
    fun aConfigChangeIsAcknowledgedReloadedStoredAndRefreshesTheRoomPage() {
        val main = HotelSteps.front()
        HotelSteps.openMode(main, "房券发券")
        assertTrue(main.findViewById<View>(R.id.modify_room_time).isShown)
        // The frame started the service; Android would now create and start it.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent = app.nextStartedService
        // Each call consumes one recorded start, so this skips the frame's other services and
        // stops at the first LooperConfigService intent.
        while (intent.component!!.className != LooperConfigService::class.java.name) intent = app.nextStartedService
        val service = Robolectric.buildService(LooperConfigService::class.java, intent).create().startCommand(0, 1)
        val refreshes = Refreshes()
        EventBus.getDefault().register(refreshes)
        try {
            // The hotel switches to coupons that start when the car comes in, with new limits.
            StubServer.pushConfigChange("front", mapOf<String, Any>("validbtime_type" to 2, "before_check_in" to 20, "after_check_out" to 14))
            // The service asks every 5 s (real time).
            val end = System.currentTimeMillis() + 15_000
            // Ends on the first recorded refresh or after 15 s of wall-clock time. The size check
            // below then fails if none came, or if a second one came during the last settle.
            while (refreshes.codes.isEmpty() && System.currentTimeMillis() < end) Journey.settle(5)

            assertEquals(1, refreshes.codes.size)
            assertFalse(StubServer.configChangePending("front"))
            assertEquals(2, UserPreferences.getInt(PrefKeys.HOTEL_COUPON_MODE, 0))
            assertEquals(20, UserPreferences.getInt(PrefKeys.BEFORE_CHECK_IN, 0))
            assertEquals(14, UserPreferences.getInt(PrefKeys.AFTER_CHECK_OUT, 0))
            // The room page leaves out the check-in time now.
            assertFalse(main.findViewById<View>(R.id.modify_room_time).isShown)
        } finally {
            // Unregistering in finally keeps the subscriber off the shared default bus for later
            // tests, even when an assert above fails.
            EventBus.getDefault().unregister(refreshes)
            service.destroy()
        }
    }
}
