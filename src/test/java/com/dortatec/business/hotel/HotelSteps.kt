package com.dortatec.business.hotel

import android.app.Activity
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dortatec.business.Journey
import com.dortatec.business.R
import com.dortatec.business.widget.datepicker.LoopView
import com.dortatec.keyboard.view.KeyPanelView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast

/** Steps of the hotel front-desk tests. */
internal object HotelSteps {

    /** From the start: logs the front desk in; it lands on the hotel frame. */
    fun front(): Activity = Journey.login("front", "Front1234", "3001")

    /** Clicks the list row that holds [text] (rows take the click, not their texts). */
    fun clickRow(root: View, text: String) {
        var v: View = find(root, text) ?: throw AssertionError("no \"$text\" in ${Journey.texts(root)}")
        while (v.parent !is RecyclerView) v = v.parent as View
        v.performClick()
        Journey.settle(5)
    }

    /** Opens a sending mode of the front desk's coupon tab; its page loads once the enter animation ends. */
    fun openMode(main: Activity, mode: String) {
        clickRow(main.window.decorView, mode)
        Journey.settle()
    }

    /** Types a room number and leaves the field, as a person moves on to the coupons. */
    fun enterRoom(main: Activity, room: String) {
        val input = main.findViewById<EditText>(R.id.input_room)
        input.requestFocus()
        input.setText(room)
        input.clearFocus()
        Journey.settle()
    }

    /** Taps the send bar, then confirms in the dialog; returns the activities that follow. */
    fun sendAndConfirm(main: Activity): Activity {
        main.findViewById<View>(R.id.send_coupon).performClick()
        Journey.settle(3)
        Journey.click(Journey.dialogs().last(), "确定")
        return Journey.follow(main)
    }

    /** Types a plate on the plate keyboard, which opens with a tap on the first cell of input_view. */
    fun typePlate(activity: Activity, plate: String) {
        activity.findViewById<ViewGroup>(R.id.input_view).getChildAt(0).performClick()
        Journey.settle(2)
        for (c in plate) Journey.click(keyboard(activity.window.decorView)!!, c.toString())
        Journey.settle()
    }

    /** Starts the activity that [from] asked a result of, lets [fill] work in it, and hands its result back. */
    fun forResult(from: Activity, fill: (Activity) -> Unit) {
        val request = request(from)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(request.intent.component!!.className) as Class<out Activity>
        val screen = Robolectric.buildActivity(type, request.intent).setup().get()
        fill(screen)
        shadowOf(from).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        Journey.settle(5)
    }

    /** The latest request for a result that [from] made (taken off the list of started activities too). */
    fun request(from: Activity): ShadowActivity.IntentForResult {
        val request = shadowOf(from).nextStartedActivityForResult
        shadowOf(from).nextStartedActivity
        return request
    }

    /** Turns a date wheel of the latest picker one item on (a one-item drag), then confirms the picker. */
    fun pickNext(wheel: Int) {
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        val view = popup.findViewById<LoopView>(wheel)
        // Without native graphics text has no height, so one item is one pixel.
        val step = Math.max(1, Math.round(view.maxTextHeight * 2f)).toFloat()
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 500f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10f, 500f - step, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10f, 500f - step, 0))
        Journey.click(popup, "确定")
        Journey.settle(3)
    }

    /** The text of the latest toast (the app's toasts are custom views). */
    fun toast(): String = allTexts(ShadowToast.getLatestToast().view!!).joinToString(" ")

    fun find(view: View, text: String): View? {
        if (!view.isShown) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun keyboard(view: View): View? {
        if (!view.isShown) return null
        if (view is KeyPanelView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) keyboard(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun allTexts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) allTexts(view.getChildAt(i), out)
        return out
    }
}
