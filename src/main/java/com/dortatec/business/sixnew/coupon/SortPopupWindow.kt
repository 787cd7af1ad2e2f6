/*
 * A popup menu whose rows are rebuilt by updateType and whose taps are turned into
 * OnSortSelectedListener calls by row position. The first row is always "扫一扫" and the last is
 * always "首页设置". One middle row is added only for TYPE_WITH_PLATE or TYPE_WITHOUT_PLATE.
 * updateType must run before the popup is shown, or the list is empty. Every tap dismisses the
 * popup, and with no listener set a tap only dismisses it.
 */
package com.dortatec.business.sixnew.coupon

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.dortatec.business.R
import android.support.v7.widget.DividerItemDecoration
import com.dortatec.business.supports.getDrawable

class SortPopupWindow(context: Context) : PopupWindow(context) {
    private val recyclerView: RecyclerView
    private val adapter: SortAdapter
    private var sortType: Int = TYPE_ALL
    private var listener: OnSortSelectedListener? = null

    init {
        // Sets the background drawable to null.
        setBackgroundDrawable(null)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_main_setting_new, null)
        contentView = view
        recyclerView = view.findViewById(R.id.rv_reason)
        // Tapping the outer content layout closes the popup.
        view.findViewById<RelativeLayout>(R.id.rl_sort_content).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })
        // Sizes the window to its content. Outside touches and focus are enabled so that a tap
        // outside dismisses the popup.
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        recyclerView.layoutManager = android.support.v7.widget.LinearLayoutManager(context)
        // Adds a vertical divider between rows using an inset 1px drawable.
        recyclerView.addItemDecoration(DividerItemDecoration(context, android.support.v7.widget.LinearLayoutManager.VERTICAL).apply {
            setDrawable(getDrawable(R.drawable.divider_1px_e_inset_6))
        })
        adapter = SortAdapter(context)
        recyclerView.adapter = adapter
        isFocusable = true
    }

    /**
     * Stores type for the click mapping and replaces the adapter's rows. For example,
     * TYPE_WITH_PLATE gives three rows: "扫一扫", "有牌车发券", "首页设置".
     */
    fun updateType(type: Int) {
        sortType = type
        val list = arrayListOf("扫一扫")
        when (type) {
            TYPE_WITH_PLATE -> {
                list.add("有牌车发券")
            }
            // Any type other than 1 or 2, including TYPE_ALL, adds no middle row, so the list has
            // two entries.
            TYPE_WITHOUT_PLATE -> list.add("无牌车发券")
            else -> {
            }
        }
        list.add("首页设置")
        adapter.setItems(list)
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Inner class, so clicks can read sortType and listener and call dismiss on the popup.
     */
    inner class SortAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<String> = emptyList()
        private var selectedIndex: Int = 0

        fun setItems(items: List<String>) {
            this.items = items
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SortAdapter.ItemViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_coupon_main_setting_new, viewGroup, false)
            return ItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindHolder(holder as ItemViewHolder, position)
        }

        @SuppressLint("RecyclerView")
        fun bindHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(position)
            // The listener captures position at bind time. Position 0 always calls onSelectAll.
            // Position 1 calls onSelectWithoutPlate when sortType is not TYPE_ALL and
            // onSelectWithPlate when it is. Any later position calls onSelectWithPlate. For
            // example, with TYPE_ALL there are only two rows, so the second row, "首页设置", calls
            // onSelectWithPlate.
            holder.view.setOnClickListener {
                selectedIndex = position
                when (position) {
                    0 -> {
                        listener?.onSelectAll()
                    }
                    1 -> {
                        if (TYPE_ALL != sortType) {
                            listener?.onSelectWithoutPlate()
                        } else {
                            listener?.onSelectWithPlate()
                        }
                    }
                    else -> listener?.onSelectWithPlate()
                }
                // Runs after every tap, whether or not a listener is set.
                dismiss()
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Inner class, so bind reads the adapter's current items by position.
         */
        inner class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            private val label: TextView = view.findViewById(R.id.tv_sort) as TextView

            fun bind(position: Int) {
                selectedIndex = position
                label.text = items[position]
            }
        }
    }

    /**
     * Replaces any previously set listener. Until this is called, taps only dismiss the popup.
     */
    fun setOnCheckListener(listener: OnSortSelectedListener) {
        this.listener = listener
    }

    interface OnSortSelectedListener {
        fun onSelectAll()
        fun onSelectWithPlate()
        fun onSelectWithoutPlate()
    }

    /**
     * TYPE_ALL is a constant. The other two type values can be read from outside but only
     * reassigned inside the class.
     */
    companion object {
        val TYPE_ALL: Int = 0
        var TYPE_WITH_PLATE: Int = 1
            private set
        var TYPE_WITHOUT_PLATE: Int = 2
            private set
    }
}
