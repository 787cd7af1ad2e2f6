/*
 * Drives the login screens under Robolectric against StubServer: the privacy consent dialog, the
 * switch between the old and new login layouts, the forced change of a weak password, and the
 * form's local checks. StubServer starts once for the class. Before each test it is reset and the
 * stored preferences are cleared, so every test begins at a first launch with no consent, no
 * session and no layout flag. The helpers build on one another: agreed() launches and accepts the
 * notice, fill() types into whichever field widgets the current layout uses, and toast() and
 * Journey's dialogs() read back what the screen reported.
 */
package com.dortatec.business.splash

import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.dortatec.business.BusinessApplication
import com.dortatec.business.Journey
import com.dortatec.business.Journey.click
import com.dortatec.business.Journey.dialogs
import com.dortatec.business.Journey.follow
import com.dortatec.business.Journey.settle
import com.dortatec.business.Journey.texts
import com.dortatec.business.R
import com.dortatec.business.coupon.basic.CouponMainFragment
import com.dortatec.business.main.basic.MainActivity
import com.dortatec.business.sixnew.coupon.CouponMainFragment as NewCouponMainFragment
import com.dortatec.business.supports.UserPreferences
import com.dortatec.sdk.coupon.user.login.Role
import com.github.lanvetix.next.NextResources
import com.github.lanvetix.next.widget.NextIconInputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.net.URL
import java.security.MessageDigest

/** Privacy consent, login with the old/new switch, the weak password change, and the login form's checks. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    @Before
    fun seed() {
        // Resetting before each test keeps changes from an earlier test, such as the weak user's
        // new password, out of the next.
        StubServer.reset()
        Journey.forgetStoredPreferences()
    }

    @Test
    fun privacyNoticeShowsUntilAgreedAndDecliningClosesLogin() {
        val first = Journey.start()
        // The notice is taken as the last dialog whose texts include the agree label.
        val notice = dialogs().last { "同意" in texts(it) }

        // The privacy link in the notice opens the privacy page at the stand-in.
        val message = textViews(notice).first { "《隐私政策》" in it.text }
        // The privacy link is a ClickableSpan inside the message's Spanned text, so it is
        // triggered by calling onClick on its single span rather than by a view click.
        val text = message.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(message)
        // Under Robolectric the link only records an intent; building ProtocolActivity from that
        // next started intent lets the WebView's loaded URL be checked.
        val page = Robolectric.buildActivity(ProtocolActivity::class.java, shadowOf(first).nextStartedActivity).setup().get()
        val url = shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        assertEquals(StubServer.baseUrl() + "/static/protocol/privacy.html", url)
        // Fetching the URL checks that StubServer serves privacy content there, not only that the
        // page was requested.
        assertTrue("隐私政策" in URL(url).readText())

        // Declining finishes the launch screen and leaves the shop id empty.
        click(notice, "暂不使用")
        assertTrue(first.isFinishing)
        assertEquals("", UserPreferences.getShopId())

        Journey.start()
        click(dialogs().last { "同意" in texts(it) }, "同意")
        // After agreeing, the shop id reads 6.0.0, and the third launch reaches an open
        // LoginActivity with no notice.
        assertEquals("6.0.0", UserPreferences.getShopId())

        val again = Journey.start()
        assertTrue(again is LoginActivity && !again.isFinishing)
        assertTrue(dialogs().none { "同意" in texts(it) })
    }

    @Test
    fun loginStoresTheSessionAndTheSwitchPicksLayoutAndCouponTab() {
        var login = agreed()
        // A wrong password first: the error arrives as a toast, the screen stays, the commit
        // button is enabled again for a retry, and no user name is stored.
        fill(login, "2001", "merchant", "Wrong1234")
        login.findViewById<View>(R.id.commit).performClick()
        settle()
        assertEquals("账号或密码错误", toast())
        assertFalse(login.isFinishing)
        assertTrue(login.findViewById<View>(R.id.commit).isEnabled)
        assertEquals("", UserPreferences.getUserName())

        // The switch stores the flag and opens the old layout, whose login leads to the old coupon tab.
        login.findViewById<View>(R.id.tv_go_old).performClick()
        login = follow(login)
        assertTrue(UserPreferences.getFlag())
        // The old layout is told apart by its mall id field being a NextIconInputView; the new one
        // uses a plain EditText, which is why fill() branches on the widget type.
        assertTrue(login.findViewById<View>(R.id.mall_id) is NextIconInputView)
        fill(login, "2001", "merchant", "Merchant123")
        login.findViewById<View>(R.id.commit).performClick()
        var main = follow(login)
        assertTrue(main is MainActivity)
        assertNotEquals("", UserPreferences.getUserName())
        assertEquals(Role.MERCHANT, UserPreferences.getRole())
        assertEquals("Coffee Corner", UserPreferences.getString("name", ""))
        assertTrue(tabs(main).any { it is CouponMainFragment })

        // Back at login, the old layout's switch goes back to the new layout and the new coupon tab.
        (main.application as BusinessApplication).restartToLogin()
        login = follow(main)
        login.findViewById<View>(R.id.tv_go_old).performClick()
        login = follow(login)
        // The same tv_go_old view switches the flag both ways, here from true back to false.
        assertFalse(UserPreferences.getFlag())
        assertTrue(login.findViewById<View>(R.id.mall_id) is EditText)
        fill(login, "2001", "clerk01", "Clerk1234")
        login.findViewById<View>(R.id.commit).performClick()
        main = follow(login)
        assertTrue(main is MainActivity)
        assertEquals(Role.CLERK, UserPreferences.getRole())
        // The clerk on the new layout gets the sixnew CouponMainFragment, imported under an alias
        // to tell it from the old one.
        assertTrue(tabs(main).any { it is NewCouponMainFragment })
    }

    @Test
    fun aWeakPasswordMustBeChangedBeforeTheNextLogin() {
        val login = weakLogin()
        // Following from login yields the login activity itself: the weak password opens no new
        // screen and stores no session.
        assertSame(login, follow(login))
        assertEquals("", UserPreferences.getUserName())
        val view = passwordDialog(login).view!!
        // The two password widgets hold their EditText under different inner ids, password and
        // value, so each is reached through its container.
        val newPassword = view.findViewById<View>(R.id.pwv).findViewById<EditText>(R.id.password)
        val confirm = view.findViewById<View>(R.id.password_new).findViewById<EditText>(R.id.value)
        val commit = view.findViewById<View>(R.id.commit)

        // Eight lowercase letters match their confirmation yet are refused with the new-password
        // message.
        newPassword.setText("abcdefgh")
        confirm.setText("abcdefgh")
        commit.performClick()
        assertEquals(login.getString(R.string.please_input_new_password), toast())
        // A valid password whose confirmation differs by one digit is refused with the
        // confirm-fail message.
        newPassword.setText("Better123")
        confirm.setText("Better124")
        commit.performClick()
        assertEquals(login.getString(R.string.msg_required_confirm_fail), toast())
        confirm.setText("Better123")
        commit.performClick()
        settle()

        assertTrue(StubServer.lastRequest().path.endsWith("/passwordEdit"))
        assertTrue(StubServer.lastBody().contains("\"token\""))
        // The weakuser account's stored password must equal the lowercase hex SHA-256 of the new
        // password.
        assertEquals(sha256("Better123"), StubServer.account("weakuser").getString("password"))
        assertTrue(dialogs().any { "修改密码成功！" in texts(it) })
        // A success dialog shows but still no session is stored, so the new password has to be
        // used in a fresh login.
        assertEquals("", UserPreferences.getUserName())

        assertTrue(Journey.login("weakuser", "Better123") is MainActivity)
    }

    @Test
    fun aPasswordChangeLeftByClosingItsDialogEndsQuietly() {
        val login = weakLogin()
        val dialog = passwordDialog(login)
        dialog.view!!.findViewById<View>(R.id.pwv).findViewById<EditText>(R.id.password).setText("Better123")
        dialog.view!!.findViewById<View>(R.id.password_new).findViewById<EditText>(R.id.value).setText("Better123")
        dialog.view!!.findViewById<View>(R.id.commit).performClick()
        // Dismissing right after commit, before settle() lets the response arrive, must keep the
        // success dialog from showing.
        dialog.dismiss()
        (login as FragmentActivity).supportFragmentManager.executePendingTransactions()
        settle()
        assertFalse(dialogs().any { "修改密码成功！" in texts(it) })
    }

    @Test
    fun theLoginFormRefusesEmptyOrShortFieldsWithoutARequest() {
        val login = agreed()
        // The last request is kept so assertSame can later show that no new request was sent.
        val before = StubServer.lastRequest()
        // Each case pairs mall id, username and password with the expected message; "mer" is too
        // short for a username, and both the empty and the five-character password give the
        // password length message.
        val cases = listOf(
                listOf("", "merchant", "Merchant123") to R.string.msg_required_mall_id,
                listOf("2001", "", "Merchant123") to R.string.msg_required_username,
                listOf("2001", "mer", "Merchant123") to R.string.msg_required_username_length,
                listOf("2001", "merchant", "") to R.string.msg_required_password_length,
                listOf("2001", "merchant", "12345") to R.string.msg_required_password_length)
        for ((fields, message) in cases) {
            // Clearing toasts makes each case read its own toast rather than the previous case's.
            ShadowToast.reset()
            fill(login, fields[0], fields[1], fields[2])
            login.findViewById<View>(R.id.commit).performClick()
            // fields.toString() names the failing case in the assertion message.
            assertEquals(fields.toString(), login.getString(message), toast())
        }
        // Settling five times gives any stray request the chance to reach StubServer before the
        // check.
        settle(5)
        assertSame(before, StubServer.lastRequest())
        assertTrue(login.findViewById<View>(R.id.commit).isEnabled)
    }

    /** Logs in with the weak password, which keeps the login screen and asks for a new password. */
    private fun weakLogin(): Activity {
        val login = agreed()
        fill(login, "2001", "weakuser", "123456")
        login.findViewById<View>(R.id.commit).performClick()
        settle()
        return login
    }

    /**
     * single() fails the test unless exactly one ModifyPasswordDialogFragment is attached.
     */
    private fun passwordDialog(login: Activity) = (login as FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<ModifyPasswordDialogFragment>().single()

    /**
     * Launches and accepts the privacy notice, returning the started activity as the login screen.
     */
    private fun agreed(): Activity {
        val login = Journey.start()
        click(dialogs().last { "同意" in texts(it) }, "同意")
        return login
    }

    private fun fill(login: Activity, mallId: String, username: String, password: String) {
        for ((id, value) in listOf(R.id.mall_id to mallId, R.id.username to username, R.id.password to password)) {
            // Both widget types take setText; any other view found under an id is left untouched.
            when (val field = login.findViewById<View>(id)) {
                is NextIconInputView -> field.setText(value)
                is EditText -> field.setText(value)
            }
        }
    }

    /**
     * Reads the message TextView inside the latest toast's view; with no toast shown this throws.
     */
    private fun toast(): String =
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(NextResources.Id.message).text.toString()

    private fun tabs(main: Activity) = (main as FragmentActivity).supportFragmentManager.fragments

    /**
     * Collects TextViews depth first, flattening each ViewGroup child by child.
     */
    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Two hex digits per byte of the UTF-8 text, so a byte of 10 becomes 0a.
     */
    private fun sha256(text: String) =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
