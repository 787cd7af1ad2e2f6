package com.dortatec.business

import android.app.Activity
import android.content.SharedPreferences
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dortatec.business.splash.StartActivity
import com.dortatec.business.supports.UserPreferences
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Drives the app as a person would, from its launcher: the tests' shared steps. The app's requests
 * run on background threads against the server stand-in, so settle() lets them finish.
 */
object Journey {

    /**
     * UserPreferences keeps the SharedPreferences of the first test's application, which outlive
     * Robolectric's reset: start each test with none stored.
     */
    fun forgetStoredPreferences() {
        val field = UserPreferences::class.java.getDeclaredField("userDB\$delegate")
        field.isAccessible = true
        (field.get(null) as Lazy<*>).let { if (it.isInitialized()) (it.value as SharedPreferences).edit().clear().commit() }
    }

    /** Runs the main looper while the app's background requests finish. */
    fun settle(rounds: Int = 30) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Pulls [layout] down to refresh, as a person would: its spinner shows and its listener runs. */
    fun pull(layout: SwipeRefreshLayout) {
        layout.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle()
    }

    /** Follows each activity that [from] and the activities after it start; returns the last. */
    fun follow(from: Activity): Activity {
        var activity = from
        while (true) {
            settle()
            var next = shadowOf(activity).nextStartedActivity ?: return activity
            // Requests such as the runtime-permission dialog name no activity of the app.
            while (next.component == null) next = shadowOf(activity).nextStartedActivity ?: return activity
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<out Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
        }
    }

    /** Builds the activity that [from] started last. */
    fun open(from: Activity): ActivityController<out Activity> {
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(type, intent).setup().also { settle() }
    }

    /** The text of the latest toast, whether plain or with its own view. */
    fun toast(): String {
        ShadowToast.getTextOfLatestToast()?.let { if (it.isNotEmpty()) return it.toString() }
        return allTexts(ShadowToast.getLatestToast().view!!).joinToString(" ")
    }

    /** The texts under [view], shown or not (a toast's view is never attached). */
    private fun allTexts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) allTexts(view.getChildAt(i), out)
        return out
    }

    /** Launches the launcher activity and follows the app's own routing. */
    fun start(): Activity = follow(Robolectric.buildActivity(StartActivity::class.java).setup().get())

    /** From the start: agrees to the privacy notice if it shows, logs in, and follows the routing. */
    fun login(username: String, password: String, mallId: String = "2001"): Activity {
        val login = start()
        dialogs().firstOrNull { "同意" in texts(it) }?.let { click(it, "同意"); settle() }
        login.findViewById<EditText>(R.id.mall_id).setText(mallId)
        login.findViewById<EditText>(R.id.username).setText(username)
        login.findViewById<EditText>(R.id.password).setText(password)
        login.findViewById<View>(R.id.commit).performClick()
        return follow(login)
    }

    /** The windows of the dialogs that show, the latest last. */
    fun dialogs(): List<View> = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

    /** The visible texts under [view], in layout order. */
    fun texts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (!view.isShown) return out
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }

    /** Clicks the visible view under [root] whose text is [text]. */
    fun click(root: View, text: String) {
        find(root, text)?.performClick() ?: throw AssertionError("no \"$text\" in ${texts(root)}")
    }

    private fun find(view: View, text: String): View? {
        if (!view.isShown) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
