/*
 * Shows a list of license plates in a popup under an anchor view and reports the one chosen. The
 * constructor builds a card-wrapped ListView, sizes and styles the PopupWindow and hooks up the
 * adapter's clicks. showPlates then fills the adapter and shows the popup while dimming the
 * activity window. Picking a row dismisses the popup, which restores the window alpha, and passes
 * the position and plate to the listener.
 */
package com.dortatec.business.coupon.generic

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v7.widget.CardView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.PopupWindow
import com.dortatec.business.R
import com.dortatec.business.coupon.common.PlateAdapter
import com.dortatec.business.supports.dpToPx
import com.dortatec.business.supports.getColor
import com.dortatec.business.supports.DensityUtils
import com.dortatec.sdk.coupon.plate.PlateObject

/**
 * 车牌号选择 Popup
 *
 */
class PlateSelectPopup(
        private val mActivity: Activity,
        private val mAnchorView: View,  //弹窗显示在该控件下方
        private val mOnItemClickListener: OnPlateSelectedListener
) {
    private val adapter = PlateAdapter()
    private val popupWindow: PopupWindow = PopupWindow()

    fun interface OnPlateSelectedListener{
        fun onPlateSelected(position: Int, plate: PlateObject)
    }

    init {
        // Width is the screen width minus 24dp, 12dp per side: at density 3, a 1080px screen gives
        // 1080 - 72 = 1008px.
        configurePopup(createContentView(), DensityUtils.getScreenWidth(mActivity))
        adapter.setListener(object : PlateAdapter.OnPlateClickListener {
            override fun onItemClick(position: Int) {
                // Dismissing first restores the window alpha before the listener runs.
                popupWindow.dismiss()
                mOnItemClickListener.onPlateSelected(position, adapter.getPlate(position))
            }
        })
    }

    /**
     * getLocationOnScreen fills the array as [x, y]; only y is used.
     */
    private fun getAnchorScreenY(): Int {
        val xy = IntArray(2)
        mAnchorView.getLocationOnScreen(xy)
        return xy[1]
    }

    private fun configurePopup(contentView: View, screenWidth: Int) {
        popupWindow.contentView = contentView
        popupWindow.width = screenWidth - dpToPx(24f).toInt() // 左右12DP边距对称
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // From Lollipop on, the transparent background is replaced with white, and elevation 10
        // gives the popup a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            popupWindow.elevation = 10f
        }
        // With a background set, touches outside the popup dismiss it, which also triggers the
        // alpha reset below.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = false
        popupWindow.setOnDismissListener {
            val lp = mActivity.window.attributes
            lp.alpha = 1f
            mActivity.window.attributes = lp
        }
    }

    private fun createContentView(): View {
        val container = FrameLayout(mActivity)
        val card = CardView(mActivity)
        val listView = ListView(mActivity)
        listView.setBackgroundColor(getColor(R.color.mdtp_white))
        listView.adapter = adapter
        //设置分割线高度
        listView.divider = ColorDrawable(mActivity.resources.getColor(R.color.iOSTableCellSelected))
        listView.dividerHeight = 1
        card.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        card.addView(listView)
        container.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        container.addView(card)
        return container
    }

    private fun showPopup() {
        val lp = mActivity.window.attributes
        lp.alpha = 0.9f
        mActivity.window.attributes = lp
        // Y is the anchor's bottom edge on screen minus one pixel, so an anchor at 300 with height
        // 120 gives 419. An x of 0 with CENTER_HORIZONTAL centers the popup.
        popupWindow.showAtLocation(mAnchorView, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, getAnchorScreenY() + mAnchorView.height - 1)
    }

    fun showPlates(data: List<PlateObject>) {
        // An empty list leaves the adapter unchanged and the popup hidden.
        if (data.isNotEmpty()) {
            adapter.setPlates(data)
            showPopup()
        }
    }
}
