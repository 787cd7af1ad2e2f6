/*
 * Shows a dropdown of SendMan suggestions directly below an anchor view. init builds the content
 * once: a card that holds a RecyclerView backed by LabelAdapter. It also configures the window and
 * registers the row-click handler. showData sizes the popup by item count, swaps in the data and
 * shows it under the anchor. A row click dismisses the popup and passes the chosen SendMan to the
 * callback set through setItemClick, if one was set.
 */
package com.dortatec.business.statics.search

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.dortatec.business.R
import com.dortatec.business.supports.DensityUtils
import com.dortatec.business.supports.getColor
import com.dortatec.business.widget.DividerItemDecoration
import com.dortatec.sdk.coupon.coupon.statistics.SendMan

class GuessManPopup(private val activity: Activity,
                    private val anchorView: View) {

    private val screenHeightLazy = lazy { DensityUtils.getScreenHeight(activity) }
    private val adapter = LabelAdapter(R.layout.item_text)
    private val popup = PopupWindow()

    private val screenHeight: Int by screenHeightLazy

    private var itemClickCallback: ((SendMan) -> Unit)? = null

    /**
     * This is recomputed on every read, so the popup follows the anchor's current on-screen
     * position. Index 1 of the location array is the y coordinate.
     */
    private val anchorY: Int
        get() {
            val location = IntArray(2)
            anchorView.getLocationOnScreen(location)
            return location[1]
        }

    init {
        popup.setContentView(createContentView())
        setupPopup()
        // The callback is read when a row is clicked, not when it is registered, so setItemClick
        // can be called at any time before that click.
        adapter.setOnItemClickListener { _, _, position ->
            popup.dismiss()
            itemClickCallback?.apply {
                invoke(this@GuessManPopup.adapter.getItem(position)!!)
            }
        }
    }

    private fun setupPopup() {
        popup.width = DensityUtils.getScreenWidth(activity)
        popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popup.isFocusable = true
        // A transparent background is set first. On Lollipop and later it is replaced by white
        // with a 10-unit elevation shadow.
        popup.setBackgroundDrawable(ColorDrawable(0))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            popup.elevation = 10.0f
        }
        // With a background drawable set, a touch outside the window dismisses it.
        popup.isOutsideTouchable = true
        popup.isFocusable = false
    }

    /**
     * 创建内容视图
     */
    private fun createContentView(): View {
        val popupRoot = FrameLayout(activity)
        val card = CardView(activity)
        val recyclerView = RecyclerView(activity)

        recyclerView.setBackgroundColor(getColor(R.color.mdtp_white))
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(DividerItemDecoration.builder()
                .setDividerColor(getColor(R.color.color_e5))
                .setDividerHeight(1)
                .disableRightDivider().build())

        card.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        card.addView(recyclerView)
        popupRoot.layoutParams = ViewGroup.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        popupRoot.addView(card)
        return popupRoot

    }

    fun showData(data: List<SendMan>) {
        if (data.isNotEmpty()) {
            // More than five items caps the height at a third of the screen, for example 640 on a
            // 1920-high screen. Five or fewer wrap their content. An empty list shows nothing and
            // keeps the old data.
            if (data.size > 5) {
                popup.height = screenHeight / 3
            } else {
                popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            adapter.setNewData(data)
            // With TOP gravity the y offset is measured from the top. anchorY plus the anchor's
            // height minus 1 places the popup's top one pixel above the anchor's bottom edge.
            popup.showAtLocation(anchorView, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, anchorY + anchorView.height - 1)
        }
    }

    fun setItemClick(itemClick: (SendMan) -> Unit) {
        itemClickCallback = itemClick
    }

}
