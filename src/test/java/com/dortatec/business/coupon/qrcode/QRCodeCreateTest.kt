/*
 * Tests the safe-mode dynamic QR display that opens from the launcher's QR tab. dynamicCodePage
 * sets issue_mode 1 and logs in. It then taps the predefined row, types a count into the newest
 * dialog and returns the QRCodeCreateActivity that follows. The first test tracks the remaining
 * count as stub scans arrive over the socket, checks the password lock that blocks back-press, and
 * sees the socket close at zero. The second expires tokens so that the socket's next message sends
 * the user to login.
 */
package com.dortatec.business.coupon.qrcode

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.splash.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The QR coupon display of a safe-mode issue, from the launcher. */
@RunWith(RobolectricTestRunner::class)
class QRCodeCreateTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Once per class, while seed resets before each test.
            StubServer.start()
        }
    }

    /**
     * Keeps issue_mode and expired tokens from carrying into the next test.
     */
    @Before
    fun seed() = StubServer.reset()

    /** Taps the first list row that shows [text]. */
    private fun tapRow(root: View, text: String) {
        // A row is any shown view whose parent is a RecyclerView, and the search descends only
        // into shown ViewGroups.
        fun rows(v: View, out: MutableList<View>) {
            // Skipping a hidden view skips its whole subtree, so rows of off-screen tabs are never
            // matched.
            if (!v.isShown) return
            if (v.parent is RecyclerView) out.add(v) else if (v is ViewGroup) for (i in 0 until v.childCount) rows(v.getChildAt(i), out)
        }
        // first throws if no shown row contains the text, which fails the test at this point.
        mutableListOf<View>().also { rows(root, it) }.first { text in Journey.texts(it) }.performClick()
    }

    /** In safe mode with dynamic codes, issues [count] of the predefined coupon from the QR tab. */
    private fun dynamicCodePage(count: Int): Activity {
        StubServer.pushConfigChange("merchant", mapOf<String, Any>("issue_mode" to 1))
        val main = Journey.login("merchant", "Merchant123")
        tapRow(main.window.decorView, "预定义")
        // Lets the count dialog show before it is read, and last() takes the newest one.
        Journey.settle(5)
        val dialog = Journey.dialogs().last()
        dialog.findViewById<EditText>(R.id.value).setText(count.toString())
        Journey.click(dialog, "确定")
        val page = Journey.follow(main)
        assertTrue(page is QRCodeCreateActivity)
        return page
    }

    private fun texts(page: Activity) = Journey.texts(page.window.decorView)

    @Test
    fun dynamicCodeShowsTheRemainingCountLiveAndLocks() {
        val page = dynamicCodePage(2)
        assertNotNull(page.findViewById<ImageView>(R.id.qr_code).drawable)
        assertTrue("动态领券二维码" in texts(page))
        assertTrue("2张" in texts(page))
        // Exactly one socket is open for the displayed code.
        assertEquals(1, StubServer.openQrSockets())
        val code = page.findViewById<TextView>(R.id.verification_code).text.toString()

        // A driver claims one: the socket brings the new count.
        assertTrue(StubServer.scan(code, "粤B99999"))
        Journey.settle()
        assertTrue("1张" in texts(page))

        // Locking asks for the account's password; a wrong one is refused.
        page.findViewById<View>(R.id.action_bar_right_icon).performClick()
        Journey.settle(5)
        val lock = Journey.dialogs().last()
        lock.findViewById<EditText>(R.id.et_password).setText("Wrong1234")
        Journey.click(lock, "确定")
        Journey.settle()
        // A wrong password keeps the lock dialog on screen.
        assertTrue(lock.isShown)
        lock.findViewById<EditText>(R.id.et_password).setText("Merchant123")
        Journey.click(lock, "确定")
        Journey.settle()
        assertFalse(lock.isShown)
        page.onBackPressed()
        // Once locked, back-press does not finish the page.
        assertFalse(page.isFinishing)

        // The last one claimed: 0 left closes the socket.
        assertTrue(StubServer.scan(code, "粤B77777"))
        Journey.settle()
        assertTrue("0张" in texts(page))
        // With zero left, the socket is closed on the server side as well.
        assertEquals(0, StubServer.openQrSockets())
    }

    @Test
    fun status601OnTheSocketSendsTheUserToLogin() {
        val page = dynamicCodePage(1)
        // Tokens expire before the scan, so the socket's reply carries the expired-session status.
        StubServer.expireTokens("merchant")
        StubServer.scan(page.findViewById<TextView>(R.id.verification_code).text.toString(), "粤B99999")
        Journey.settle()
        // Login is started through the application, so its intent is read from the application's
        // shadow, not the page's.
        val app = RuntimeEnvironment.getApplication()
        assertTrue(page.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
