/*
 * Walks the settings screen, reached from the last tab, in one ordered test. The steps are send
 * mode, QR valid time, my QR code, about and upgrade check, password change, logout, and a fresh
 * login. Child screens come from Journey.open as controllers. Each child is paused, stopped and
 * destroyed, then settings is paused and resumed as on return, before its texts are checked. Most
 * steps check both the screen and the server account's stored field. The order matters: the valid
 * time is changed after safe mode is on, and the final login uses the password set earlier.
 */
package com.dortatec.business.accounts.setting

import android.app.Activity
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.main.basic.MainActivity
import com.dortatec.business.splash.LoginActivity
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.widget.ProgressImageView
import com.dortatec.business.widget.datepicker.LoopView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer

/** Settings, from the Me tab. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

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

    /** Turns [wheel] on by [rows] rows with a slow drag, so it stops there. */
    private fun turn(wheel: LoopView, rows: Int) {
        // One row is twice the tallest text, rounded and at least 1 pixel; a maxTextHeight of 20
        // gives 40.
        val step = Math.max(1, Math.round(wheel.maxTextHeight * 2.0f)) // one row of the wheel
        val t = SystemClock.uptimeMillis()
        val y0 = 300f
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, y0, 0))
        // The finger moves by rows × step; a negative count moves it down, turning the wheel the
        // other way.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10f, y0 - rows * step, 0))
        // The finger holds still at the end for the last 10 ms before lifting, so the release
        // carries no movement.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2990, MotionEvent.ACTION_MOVE, 10f, y0 - rows * step, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10f, y0 - rows * step, 0))
        Journey.settle(2)
    }

    private fun settings(main: Activity): ActivityController<out Activity> {
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        // The last tab holds the settings entry.
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        Journey.settle()
        main.findViewById<View>(R.id.setting).performClick()
        return Journey.open(main)
    }

    /** Types [text] into the field under [form]. */
    private fun type(form: View, text: String) {
        // Finds the first EditText depth-first under the view. If there is none, the !! below
        // throws.
        fun edit(view: View): EditText? = view as? EditText
                ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { edit(g.getChildAt(it)) }.firstOrNull() }
        edit(form)!!.setText(text)
    }

    private fun sha256(text: String) = java.security.MessageDigest.getInstance("SHA-256")
            .digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun sendModeValidTimeQrCodeAboutPasswordAndLogout() {
        val main = Journey.login("merchant", "Merchant123")
        val settingsController = settings(main)
        val settings = settingsController.get()
        val root = settings.window.decorView
        // Defaults before any change: quick mode and a 24-hour valid time.
        assertTrue(Journey.texts(root).containsAll(listOf("快速模式", "24小时")))

        // Send mode: safe, through infoEdit.
        settings.findViewById<View>(R.id.qrcode_mode).performClick()
        val mode = Journey.open(settings)
        mode.get().findViewById<View>(R.id.safe).performClick()
        Journey.settle()
        // On the server, issue_mode 1 stands for the safe mode just tapped.
        assertEquals(1, StubServer.account("merchant").getIntValue("issue_mode"))
        assertTrue(mode.get().findViewById<RadioButton>(R.id.safe).isChecked)
        mode.pause().stop().destroy()
        settingsController.pause().resume()
        Journey.settle()
        assertTrue("安全模式" in Journey.texts(root))

        // QR valid time, which safe mode lets change: 1 day turned to 2 hours.
        settings.findViewById<View>(R.id.qr_code_valid).performClick()
        val valid = Journey.open(settings)
        valid.get().findViewById<View>(R.id.qrcode_valid).performClick()
        Journey.settle(3)
        val picker = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // The day wheel goes back one row and the hour wheel forward two, turning 24 hours into 2
        // hours.
        turn(picker.findViewById(R.id.picker_day), -1)
        turn(picker.findViewById(R.id.picker_hour), 2)
        picker.findViewById<View>(R.id.btn_confirm).performClick()
        Journey.settle()
        // 2 hours × 3600 = 7200 seconds, as stored by the server.
        assertEquals(7200, StubServer.account("merchant").getIntValue("qrcode_valid_period"))
        assertTrue("2小时" in Journey.texts(valid.get().window.decorView))
        valid.pause().stop().destroy()
        settingsController.pause().resume()
        Journey.settle()
        assertTrue("2小时" in Journey.texts(root))

        // My QR code: the account's code, from infoGet.
        settings.findViewById<View>(R.id.my_qr_code).performClick()
        val qr = Journey.open(settings).get()
        // The QR code URL saved in preferences is the server's base URL plus /qr/u101.
        assertEquals(StubServer.baseUrl() + "/qr/u101", UserPreferences.getString(PrefKeys.store.qrCodeUrl, ""))
        assertTrue(qr.findViewById<ProgressImageView>(R.id.qr_code).isComplete())

        // About: the version, and the upgrade check.
        settings.findViewById<View>(R.id.about_us).performClick()
        val about = Journey.open(settings).get()
        assertTrue("当前版本：release-v6.0.0" in Journey.texts(about.window.decorView))
        about.findViewById<View>(R.id.check_version).performClick()
        Journey.settle(3)
        assertEquals("当前已是最新版本", Journey.toast())

        // Change password: a weak one and a mismatch are refused, a good one is stored.
        settings.findViewById<View>(R.id.change_password).performClick()
        val password = Journey.open(settings).get()
        type(password.findViewById(R.id.password_old), "Merchant123")
        type(password.findViewById(R.id.pwv), "12345678")
        type(password.findViewById(R.id.password_new), "12345678")
        password.findViewById<View>(R.id.commit).performClick()
        // Eight digits with a matching confirmation are refused with the prompt for a new
        // password.
        assertEquals(password.getString(R.string.please_input_new_password), Journey.toast())
        type(password.findViewById(R.id.pwv), "Parking2026")
        type(password.findViewById(R.id.password_new), "Parking2027")
        password.findViewById<View>(R.id.commit).performClick()
        // Parking2026 against Parking2027 fails the confirmation check.
        assertEquals(password.getString(R.string.msg_required_confirm_fail), Journey.toast())
        type(password.findViewById(R.id.password_new), "Parking2026")
        password.findViewById<View>(R.id.commit).performClick()
        Journey.settle()
        assertTrue(password.isFinishing)
        // The server keeps the lowercase hex SHA-256 of the new password, not the text itself.
        assertEquals(sha256("Parking2026"), StubServer.account("merchant").getString("password"))

        // Logout clears the user and goes to login, where the new password lets the user in.
        settings.findViewById<View>(R.id.logout).performClick()
        // Logout asks for confirmation first; the newest dialog is that prompt.
        Journey.click(Journey.dialogs().last(), "确定")
        Journey.settle(3)
        assertTrue(settings.isFinishing)
        // The stored user name becomes empty, and LoginActivity is the next activity started.
        assertEquals("", UserPreferences.getUserName())
        assertEquals(LoginActivity::class.java.name,
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        // The password stored above now logs the same account in.
        assertTrue(Journey.login("merchant", "Parking2026") is MainActivity)
    }
}
