/*
 * Drives the app's own screens under Robolectric, from first launch to a filled login form. The
 * test accepts the 同意 dialog, opens the forget-password screen, picks a province and a city in
 * popup pickers, and taps a park. It then checks that the park's number lands in the login form's
 * mall_id field. The stub server starts once per class, and it is reset before each test along
 * with the stored preferences, so every run begins like a fresh install. The picker's result is
 * handed back by hand, in the order Android uses.
 */
package com.dortatec.business.accounts.password

import android.app.Activity
import androidx.test.platform.app.InstrumentationRegistry
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dortatec.business.Journey
import com.dortatec.business.Journey.click
import com.dortatec.business.Journey.dialogs
import com.dortatec.business.Journey.follow
import com.dortatec.business.Journey.settle
import com.dortatec.business.Journey.texts
import com.dortatec.business.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** The forgotten parking number, looked up by province and city, comes back into the login form. */
@RunWith(RobolectricTestRunner::class)
class ForgetPasswordTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Runs once for the whole class; the per-test reset in seed() is what keeps the tests
            // independent.
            StubServer.start()
        }
    }

    @Before
    fun seed() {
        StubServer.reset()
        // The test expects the agreement dialog on each run, and last { } throws
        // NoSuchElementException when no showing dialog contains 同意.
        Journey.forgetStoredPreferences()
    }

    @Test
    fun aParkOfTheChosenCityFillsTheParkingNumber() {
        val login = Journey.start()
        click(dialogs().last { "同意" in texts(it) }, "同意")
        login.findViewById<View>(R.id.forget_password).performClick()
        val forget = follow(login)
        assertTrue(forget is ForgetPasswordActivity)

        forget.findViewById<View>(R.id.province_container).performClick()
        pick("Guangdong")
        assertEquals("Guangdong", forget.findViewById<TextView>(R.id.province_text).text.toString())
        forget.findViewById<View>(R.id.city_container).performClick()
        pick("Shenzhen")
        // The park list is filled only after the city is picked, so it gets time to settle before
        // its texts are read.
        settle()
        val parks = forget.findViewById<View>(R.id.mall_list)
        // Rows are read as name then number, so the tapped "Harbour Hotel Garage" pairs with
        // "3001", the value the login form must show.
        assertEquals(listOf("Central Plaza Parking", "2001", "Harbour Hotel Garage", "3001"), texts(parks))
        tap(parks, "Harbour Hotel Garage")
        assertTrue(forget.isFinishing)

        // Android pauses the login screen under the picker, hands it the result and resumes it.
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // Order matters: the login screen is paused, then receives the result, then resumes, so
        // the result arrives as it would when the picker closes.
        instrumentation.runOnMainSync { instrumentation.callActivityOnPause(login) }
        shadowOf(login).receiveResult(forget.intent, shadowOf(forget).resultCode, shadowOf(forget).resultIntent)
        instrumentation.runOnMainSync { instrumentation.callActivityOnResume(login) }
        assertEquals(Activity.RESULT_OK, shadowOf(forget).resultCode)
        assertEquals("3001", login.findViewById<EditText>(R.id.mall_id).text.toString())
    }

    private fun pick(name: String) {
        // The popup checked is whichever one the container click opened last; a picker that failed
        // to open fails the isShowing check.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        // The first settle lets the popup fill its list before the click; the second lets the
        // choice reach the screen.
        settle(2)
        click(popup.contentView, name)
        settle(2)
    }

    /** A tap on a text reaches the nearest view around it that takes clicks, as a touch would. */
    private fun tap(root: View, text: String) {
        var view: View = find(root, text) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
        // Climbs parents until one has a click listener. If none does, the cast throws once the
        // parent is no longer a View.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    private fun find(view: View, text: String): View? {
        // Matches the whole text exactly, depth-first in child order, so the first match wins when
        // a text repeats.
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
