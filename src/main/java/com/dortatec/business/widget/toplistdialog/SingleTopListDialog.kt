/*
 * Shows a single-choice list in a popup window anchored to a view, marking the chosen row by
 * selecting both its label and its hook image. show sets the chosen index from the given item,
 * loads the data and opens the popup. A row tap updates the index, hands the item and position to
 * the listener and closes the popup. Each dismissal of the popup window is reported through
 * onDismiss2.
 */
package com.dortatec.business.widget.toplistdialog

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortatec.business.R
import com.dortatec.business.supports.DensityUtils
import com.dortatec.business.supports.PopupHelper
import com.dortatec.business.supports.inflate2

/**
 * 上拉列表选择对话框
 */
class SingleTopListDialog<T>(private val activity: Activity,
                             width: Int=DensityUtils.getScreenWidth(activity),
                             height: Int=ViewGroup.LayoutParams.WRAP_CONTENT,
                             private val listener: SingleListener<T>)  {

    /**
     * Index of the row drawn as selected; convert compares each row's adapter position against it.
     */
    private var selectedIndex = 0;

    interface SingleListener<T> {
        fun onItemSelected(item: T, position: Int)
        fun onDismiss2()
    }

    private val adapter: BaseQuickAdapter<T, BaseViewHolder> = object : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_top_single_dialog) {
        override fun convert(helper: BaseViewHolder, o: T?) {

            helper.setText(R.id.label, "$o")

            val name = helper.getView<TextView>(R.id.label)
            name.isSelected = helper.adapterPosition == selectedIndex

            val hook = helper.getView<ImageView>(R.id.hook)
            hook.isSelected = helper.adapterPosition == selectedIndex
        }
    }
    private val recyclerView: RecyclerView
    private val popupWindow: PopupWindow

    fun show(data: List<T>, view: View, item :T) {
        // indexOf gives -1 when the item is absent or the list is empty, so no row is marked; with
        // duplicates only the first match is. The index is set before setNewData so the rebound
        // rows use it.
        selectedIndex = data.indexOf(item)
        adapter.setNewData(data)
        PopupHelper.showPopup(popupWindow, view)
    }


    val isShowing:Boolean
        get() {
            return popupWindow.isShowing
        }

    fun dismiss() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    init {
        val content = inflate2(R.layout.view_top_single_select, attachToRoot = false, context = activity)
        recyclerView = content.findViewById(R.id.list)
        // Built non-focusable, then made focusable below; the background drawable together with
        // outside-touchable lets a touch outside the popup close it.
        popupWindow = PopupWindow(content, width, height, false)
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            popupWindow.elevation = 10f


        recyclerView.layoutManager = LinearLayoutManager(activity.applicationContext)
        recyclerView.adapter = adapter
        // The lambda's adapter parameter shadows the field; getItem returns the tapped row's data,
        // cast unchecked to T.
        adapter.setOnItemClickListener { adapter, view, position ->
            selectedIndex = position
            listener.onItemSelected(adapter.getItem(position) as T, position)
            dismiss()
        }
        popupWindow.setOnDismissListener {
            listener.onDismiss2()
        }
        // A tap on the content root outside the rows also closes the popup.
        content.setOnClickListener {
            dismiss()
        }
    }
}
