/*
 * Shows the sort choices as a full-width popup list and reports the tapped position to an
 * OnSortCheckListener. The companion holds two lists matched by index: labels in sortNames and
 * request values in sortValues. The adapter takes sortValues as its items, which sets the row
 * count, but draws each row's text from sortNames, so both lists must stay the same length. Each
 * dismissal, whether from a background tap or from a caller, notifies the listener first.
 */
package com.dortatec.business.coupon.basic

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.dortatec.business.R

class SortPopupWindow(context: Context) : PopupWindow(context) {

    companion object {
        val sortNames = listOf(
                "默认排序",
                "面额最大",
                "面额最小"
        )
        val sortValues = listOf("", "DESC", "ASC")
    }


    private var onCheckListener: OnSortCheckListener? = null
    private lateinit var mListReason: RecyclerView
    private var adapter: SortAdapter

    init {
        setBackgroundDrawable(null)
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.dialog_coupon_sort, null)
        this.contentView = rootView
        mListReason = rootView.findViewById(R.id.rv_reason)
        val rlSortContent = rootView.findViewById<RelativeLayout>(R.id.rl_sort_content)
        // 点击 rl_sort_content 时关闭弹窗
        rlSortContent.setOnClickListener { dismiss() }
        // The width fills the parent, while the height is left to the caller, as initSortPopup
        // sets it.
        this.width = ViewGroup.LayoutParams.MATCH_PARENT

        mListReason.layoutManager = LinearLayoutManager(context)
        adapter = SortAdapter(context)
        mListReason.adapter = adapter
        setSortItems(sortValues)
    }

    /**
     * The listener is notified before the popup closes, on every dismiss call.
     */
    override fun dismiss() {
        onCheckListener?.onDismiss()
        super.dismiss()
    }

    /**
     * This only moves the highlight and does not call onSelected.
     */
    fun setSortIndex(index: Int) {
        adapter.updateSelection(index)
    }

    fun setOnCheckListener(onCheckListener: OnSortCheckListener) {
        this.onCheckListener = onCheckListener
    }

    fun setSortItems(list: List<String>) {
        adapter.setItems(list)
    }

    inner class SortAdapter(private val mContext: Context)
        : RecyclerView.Adapter<SortAdapter.SortViewHolder>() {

        /**
         * The highlighted row is kept apart from the caller's own copy, and a tap updates it
         * before onSelected is called.
         */
        private var sortIndex: Int = 0
        private var items: List<String> = emptyList()

        override fun onBindViewHolder(holder: SortViewHolder, position: Int) {
            holder.bindLabel(position)
            // The listener uses the position captured at bind time. After notifyDataSetChanged
            // every row rebinds, which recolors both the old and the new selection.
            holder.view.setOnClickListener({ _ ->
                sortIndex = position
                onCheckListener?.onSelected(sortIndex)
                notifyDataSetChanged()
            })
            holder.setSelectedState(sortIndex == position)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortViewHolder {
            return SortViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_coupon_sort, parent, false))
        }

        fun updateSelection(index: Int) {
            this.sortIndex = index
            notifyDataSetChanged()
        }

        fun setItems(list: List<String>) {
            this.items = list
            notifyDataSetChanged()
        }

        inner class SortViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            private var labelView: TextView = view.findViewById(R.id.tv_sort)
            /**
             * These are the colors from the inflated layout, saved so that a recycled holder can
             * drop the theme color once it is no longer selected.
             */
            private val defaultTextColors = labelView.textColors

            fun setSelectedState(selected: Boolean) {
                if (selected) {
                    labelView.setTextColor(ContextCompat.getColor(labelView.context,
                            R.color.theme_color))
                } else {
                    labelView.setTextColor(defaultTextColors)
                }
            }

            fun bindLabel(index: Int) {
                // Binding only sets the label; the selection state is applied separately in
                // onBindViewHolder.
                labelView.text = sortNames[index]
            }

        }

    }

    interface OnSortCheckListener {
        fun onSelected(index: Int)
        fun onDismiss()
    }
}
