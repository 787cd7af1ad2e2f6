/*
 * Robolectric tests of the seller add and edit forms. Each test builds the activity directly,
 * fills name, password and phone, clicks the submit or save button, and checks the toast text and
 * whether any request reached the stub server. `submit` compares the last recorded request before
 * and after the click by identity, so `sent` stays null when validation stops the form.
 */
package com.dortatec.business.seller

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dortatec.business.Journey.settle
import com.dortatec.business.R
import com.dortatec.business.seller.add.SellerAddActivity
import com.dortatec.business.seller.edit.SellerEditActivity
import com.dortatec.business.widget.FormItemView
import com.dortatec.sdk.coupon.seller.SellerDetailObject
import com.github.lanvetix.next.NextResources
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** The seller form's rules: name required and at most 30, a mobile phone, a strong password. */
@RunWith(RobolectricTestRunner::class)
class SellerFormTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    @Before
    fun seed() = StubServer.reset()

    /**
     * Set by `add` or by the edit test; `fill` and `submit` must come after it, or `lateinit`
     * throws.
     */
    private lateinit var form: Activity

    private fun add() {
        form = Robolectric.buildActivity(SellerAddActivity::class.java).setup().get()
    }

    private fun fill(name: String, password: String, phone: String) {
        form.findViewById<FormItemView>(R.id.name).setText(name)
        // The password field is an EditText nested inside the pwv view.
        form.findViewById<View>(R.id.pwv).findViewById<EditText>(R.id.password).setText(password)
        form.findViewById<FormItemView>(R.id.phone).setText(phone)
    }

    /** The path of the request the last submit sent, or null. */
    private var sent: String? = null

    /** Submits the form and returns the toast it shows, or null. */
    private fun submit(button: Int): String? {
        // Clearing the toasts first keeps a toast from an earlier submit from being read as this
        // one's.
        ShadowToast.reset()
        val before = StubServer.lastRequest()
        form.findViewById<View>(button).performClick()
        settle(10)
        // Compared with `!==`, so a new request to the same path still counts; null when nothing
        // new was recorded.
        sent = StubServer.lastRequest()?.takeIf { it !== before }?.path
        // The toast uses a custom view, so its text is read from that view's message TextView;
        // null when no toast was shown.
        return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(NextResources.Id.message)?.text?.toString()
    }

    @Test
    fun addNeedsAPasswordOfSomeStrength() {
        add()
        fill("Carol", "", "13800000009")
        assertEquals("请输入密码", submit(R.id.submit))
        fill("Carol", "abcdefgh", "13800000009")
        // Eight lowercase letters meet the length but use only one kind of character, so the
        // password is refused.
        assertEquals("新密码需为8-16位，且包含数字、大写字母、小写字母、符号中的至少两种", submit(R.id.submit))
        assertEquals(null, sent)
    }

    @Test
    fun nameIsRequiredAndAtMost30Characters() {
        add()
        // A single space gets the same message as an empty name.
        fill(" ", "Carol1234", "13800000009")
        assertEquals("请输入姓名", submit(R.id.submit))
        fill("a".repeat(31), "Carol1234", "13800000009")
        assertEquals("姓名不能超过30个字", submit(R.id.submit))
        // Exactly 30 characters is the boundary that still submits.
        fill("a".repeat(30), "Carol1234", "13800000009")
        submit(R.id.submit)
        assertEquals("/ecp/v5/sellerAdd", sent)
    }

    @Test
    fun phoneIsAnElevenDigitMobileNumberOrEmpty() {
        add()
        // Ten digits is refused here, and twelve on the next try.
        fill("Carol", "Carol1234", "2380000000")
        assertEquals("手机号码格式不正确", submit(R.id.submit))
        fill("Carol", "Carol1234", "138000000091")
        assertEquals("手机号码格式不正确", submit(R.id.submit))
        // An empty phone passes validation and submits.
        fill("Carol", "Carol1234", "")
        submit(R.id.submit)
        assertEquals("/ecp/v5/sellerAdd", sent)
    }

    @Test
    fun editKeepsAnEmptyPasswordButRefusesAWeakOne() {
        val seller = SellerDetailObject(102, "Alice", "13800000002", 0, 0, "clerk01", "")
        // The seller to edit is passed in the "object" extra, as the edit activity reads it.
        form = Robolectric.buildActivity(SellerEditActivity::class.java,
                Intent().putExtra("object", seller)).setup().get()
        fill("Alice", "abcdefgh", "13800000002")
        assertEquals("新密码需为8-16位，且包含数字、大写字母、小写字母、符号中的至少两种", submit(R.id.save))
        assertEquals(null, sent)
        fill("Alice", "", "13800000002")
        submit(R.id.save)
        assertEquals("/ecp/v5/sellerEdit", sent)
        // The raw body is checked, so the key must be absent, not just empty.
        assertFalse(StubServer.lastBody().contains("password"))
    }
}
