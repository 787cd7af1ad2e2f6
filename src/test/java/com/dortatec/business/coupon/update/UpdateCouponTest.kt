package com.dortatec.business.coupon.update

import android.app.Activity
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.suke.widget.SwitchButton
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** J31: coupon settings, from the Me tab. */
@RunWith(RobolectricTestRunner::class)
class UpdateCouponTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    @Before
    fun seed() = StubServer.reset()

    private fun open(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(type, intent).setup().get().also { Journey.settle() }
    }

    /** The text of the latest toast, whether plain or with its own view. */
    private fun toast(): String {
        ShadowToast.getTextOfLatestToast()?.let { if (it.isNotEmpty()) return it.toString() }
        return allTexts(ShadowToast.getLatestToast().view!!).joinToString(" ")
    }

    private fun allTexts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) allTexts(view.getChildAt(i), out)
        return out
    }

    /** Drags a finger leftwards across [view] of the list, as a person swipes a row open. */
    private fun swipeLeft(list: RecyclerView, row: View) {
        val y = row.top + row.height / 2f
        val x0 = list.width - 10f
        val t = SystemClock.uptimeMillis()
        val events = listOf(
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0),
                MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x0 - 100, y, 0),
                MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x0 - 400, y, 0),
                MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x0 - 400, y, 0))
        for (e in events) list.dispatchTouchEvent(e)
        Journey.settle(3)
    }

    @Test
    fun listsAddsDeletesAndSwitchesQuickSend() {
        val main = Journey.login("merchant", "Merchant123")
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        Journey.settle()
        main.findViewById<View>(R.id.set_coupon).performClick()
        val screen = open(main)
        val root = screen.window.decorView
        println("LIST " + Journey.texts(root))
        Journey.click(root, "添加")
        Journey.settle(3)
        val dialog = Journey.dialogs().last()
        println("DIALOG " + Journey.texts(dialog))
        dialog.findViewById<View>(R.id.commit).performClick()
        println("TOAST1 " + toast())
        dialog.findViewById<com.github.lanvetix.fast.widget.ChangeValueView>(R.id.value1).editText.setText("30")
        dialog.findViewById<View>(R.id.commit).performClick()
        println("TOAST2 " + toast())
        dialog.findViewById<com.github.lanvetix.fast.widget.ChangeValueView>(R.id.value1).editText.setText("0")
        dialog.findViewById<com.github.lanvetix.fast.widget.ChangeValueView>(R.id.value).editText.setText("2")
        dialog.findViewById<View>(R.id.commit).performClick()
        Journey.settle()
        println("ADD " + StubServer.lastRequest().path + " " + StubServer.lastBody())
        println("LIST2 " + Journey.texts(root) + " dialogs " + Journey.dialogs().size)

        val list = screen.findViewById<RecyclerView>(R.id.list)
        swipeLeft(list, list.getChildAt(0))
        list.getChildAt(0).findViewById<View>(R.id.holder).performClick()
        Journey.settle()
        println("DEL " + StubServer.lastRequest().path + " " + StubServer.lastBody())
        println("LIST3 " + Journey.texts(root))

        // Money coupons: the quick-send switch.
        Journey.click(root, screen.title.toString())
        Journey.settle(3)
        val menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        println("POPUP " + Journey.texts(menu))
        Journey.click(menu, "金额券")
        Journey.settle()
        println("MONEY " + Journey.texts(root))
        val switch = screen.findViewById<SwitchButton>(R.id.switch_button)
        println("SWITCH " + switch.isChecked + " " + StubServer.account("merchant").get("quick_send"))
        switch.performClick()
        Journey.settle()
        println("SWITCH2 " + switch.isChecked + " " + StubServer.account("merchant").get("quick_send"))
    }
}
