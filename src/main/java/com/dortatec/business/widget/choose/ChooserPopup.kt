/*
 * Shows a list of options of type T in a popup anchored to the bottom of the screen, and dims the
 * host activity's window while the popup is open. The popup gives itself to an OptionAdapter as
 * that adapter's item listener. It forwards the adapter's label requests to the caller's
 * ChooserListener. It turns a row tap into a dismiss, plus a callback that fires only if the
 * tapped index differs from the one passed to show. Callers should pass the current choice to
 * show, so that the adapter highlights it and tapping it again counts as no change.
 */
package com.dortatec.business.widget.choose

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.dortatec.business.R

/**
 * The Activity is kept for its window, whose attributes are changed to dim and undim the screen.
 * Because the listener is declared `in T`, a listener written for a supertype of T is accepted.
 */
class ChooserPopup<T>(
        private val context: Activity,
        title: String,
        list: List<T>,
        private val listener: ChooserListener<in T>) : OptionAdapter.OnItemListener<T> {

    /**
     * formatLabel is called for every row bind. onItemSelected is called only when the tapped row
     * differs from the row given to show.
     */
    interface ChooserListener<T> {
        fun onItemSelected(position: Int, item: T)
        fun formatLabel(item: T): String
    }

    /**
     * Passing this here is fine: the adapter's calls only reach listener, which is a constructor
     * property and is already set.
     */
    private val adapter = OptionAdapter<T>(this)

    private val contentView = View.inflate(context, R.layout.dialog_chart_choose_view, null)
    private val recyclerView: RecyclerView = contentView.findViewById(R.id.recycleList)
    private val outsideView: View = contentView.findViewById(R.id.outSide)
    private val windowLayout: LinearLayout = contentView.findViewById(R.id.window)
    private val typeText: TextView = contentView.findViewById(R.id.type)
    /**
     * Full screen width and content height. Because the layout was inflated without a parent,
     * these sizes take the place of its root layout parameters.
     */
    private val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * The index last given to show. It starts at 0 and changes only in show, not when a row is
     * tapped.
     */
    private var selectedIndex = 0

    init {
        typeText.text = title

        popupWindow.animationStyle = R.style.PopwindowBottomAnimationDown
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        // Outside-touchable together with focusable lets a touch outside the window, or the back
        // key, close the popup. Every close, however it happens, runs restoreWindowAlpha.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setOnDismissListener { restoreWindowAlpha() }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Leaves a one-pixel gap below every row.
                outRect.bottom = 1
            }
        })
        recyclerView.adapter = adapter
        adapter.setItems(list)

        // outsideView is part of the content, so the popup closes itself on taps there as well as
        // on taps outside its window.
        outsideView.setOnClickListener { popupWindow.dismiss() }
    }

    /**
     * For example, show(anchor, 2) highlights row 2, and a later tap on row 2 only closes the
     * popup.
     */
    fun show(view: View, position: Int) {
        selectedIndex = position

        adapter.setSelectedPosition(position)
        // 设置背景颜色变暗
        showPopup(view)
    }

    /**
     * Dims the whole activity window by setting its alpha to 0.4 with FLAG_DIM_BEHIND. Reassigning
     * window.attributes is what applies the changed alpha. The popup is placed at the bottom
     * centre of the anchor's root view with no offset.
     */
    private fun showPopup(parent: View) {
        val lp = context.window.attributes
        lp.alpha = 0.4f
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp


        popupWindow.showAtLocation(parent.rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    /**
     * Undoes what showPopup did: alpha goes back to 1 and the dim flag is cleared. The dismiss
     * listener calls it.
     */
    fun restoreWindowAlpha() {
        val lp = context.window.attributes
        lp.alpha = 1f
        context.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp

    }

    /**
     * Every tap closes the popup. The caller is told only when the tapped position differs from
     * selectedIndex.
     */
    override fun onItemSelected(position: Int, item: T) {
        popupWindow.dismiss()

        if (position != selectedIndex) {
            listener.onItemSelected(position, item)
        }
    }

    override fun formatLabel(item: T): String {
        return listener.formatLabel(item)
    }
}
