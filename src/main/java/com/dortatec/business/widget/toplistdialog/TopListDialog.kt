/*
 * Shows a bubble-style list in a popup window anchored to a view, with optional x and y offsets.
 * show loads the data and opens the popup, and each row shows its item's string form. A row tap
 * passes the item and position to the listener and closes the popup. Each dismissal of the popup
 * window is reported through onDismiss3.
 */
package com.dortatec.business.widget.toplistdialog

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.PopupWindow
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortatec.business.R
import com.dortatec.business.supports.PopupHelper
import com.dortatec.business.supports.inflate2

/**
 * 上拉列表选择对话框
 */
class TopListDialog<T>(private val activity: Activity,
                       width: Int,
                       height: Int,
                       private val listener: Listener<T>)  {

    private var selectedIndex = 0;

    interface Listener<T> {
        fun onItemSelected(item: T, position: Int)
        fun onDismiss3()
    }

    private val adapter: BaseQuickAdapter<T, BaseViewHolder>
            = object : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_top_bubble_dialog) {
        override fun convert(helper: BaseViewHolder, o: T?) {
            helper.setText(R.id.label, "$o")
            // setGone shows the divider when the flag is true, so every row but the last keeps it;
            // with 3 items, rows 0 and 1 show a divider and row 2 hides it.
            helper.setGone(R.id.divider, helper.adapterPosition != itemCount - 1)
        }
    }
    private val recyclerView: RecyclerView
    private val popupWindow: PopupWindow

    /**
     * Offsets default to 0 and go to PopupHelper along with the anchor view.
     */
    fun show(data: List<T>, view: View,item :T, offsetX: Int = 0, offsetY: Int = 0) {
        selectedIndex = data.indexOf(item)
        adapter.setNewData(data)
        PopupHelper.showPopup(popupWindow, view, offsetX, offsetY)
    }

    fun dismiss() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    init {
        val content = inflate2(R.layout.view_top_bubble_select, attachToRoot = false, context = activity)
        recyclerView = content.findViewById(R.id.list)
        // The background drawable plus focusable and outside-touchable settings let outside taps
        // or the back key close the popup.
        popupWindow = PopupWindow(content, width, height, false)
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        recyclerView.layoutManager = LinearLayoutManager(activity.applicationContext)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            selectedIndex = position
            listener.onItemSelected(adapter.getItem(position) as T, position)
            dismiss()
        }
        popupWindow.setOnDismissListener {
            listener.onDismiss3()
        }
        // Taps on the content outside the rows also close it.
        content.setOnClickListener {
            dismiss()
        }
    }
}
