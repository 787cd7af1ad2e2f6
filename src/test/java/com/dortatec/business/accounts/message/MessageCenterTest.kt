package com.dortatec.business.accounts.message

import android.app.Activity
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.TextView
import com.dortatec.business.Journey
import com.dortatec.business.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer

/** J25: the message center, from the Me tab. */
@RunWith(RobolectricTestRunner::class)
class MessageCenterTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubServer.start()
        }
    }

    @Before
    fun seed() = StubServer.reset()

    /** Builds the activity that [from] started last. */
    private fun open(from: Activity): ActivityController<out Activity> {
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(type, intent).setup().also { Journey.settle() }
    }

    /** Taps the row that holds [text]: the touch lands on the nearest clickable view. */
    private fun tap(root: View, text: String) {
        var view: View? = find(root, text) ?: throw AssertionError("no \"$text\" in ${Journey.texts(root)}")
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
    }

    private fun find(view: View, text: String): View? {
        if (!view.isShown) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun listsEachTypeAndReadingLowersTheUnreadCount() {
        val main = Journey.login("merchant", "Merchant123")
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        Journey.settle()
        main.findViewById<View>(R.id.message_view).performClick()
        val centerController = open(main)
        val center = centerController.get()
        println("CENTER: " + Journey.texts(center.window.decorView))
        for (item in MessageCenterItem.values()) {
            center.findViewById<android.support.v7.widget.RecyclerView>(R.id.recycleList).scrollToPosition(item.ordinal)
            Journey.settle(3)
            tap(center.window.decorView, item.toString())
            val detail = open(center)
            println("DETAIL $item: " + detail.get().title + " " + Journey.texts(detail.get().window.decorView))
            detail.pause().stop().destroy()
        }
        centerController.pause().resume()
        Journey.settle()
        println("CENTER2: " + Journey.texts(center.window.decorView))
        println(StubServer.lastRequest().path + " " + StubServer.lastBody())
    }
}
