/*
 * RecyclerView adapter that keeps its own copy of the items and one selected position. It gets
 * each row's text from the listener's formatLabel and reports taps back with both the position and
 * the item. The selected row shows selected text and a checked radio button.
 */
package com.dortatec.business.widget.choose

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dortatec.business.R

class OptionAdapter<T>(private val onItemListener: OnItemListener<in T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemListener<T> {
        fun onItemSelected(position: Int, item: T)

        fun formatLabel(item: T): String
    }

    private val items = ArrayList<T>()
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private var selectedPosition: Int = 0
    private var highlightEnabled = true

    /**
     * Marks both the old row and the new row as changed so that both are rebound. Passing the
     * current position does nothing.
     */
    fun setSelectedPosition(position: Int) {
        if (position != selectedPosition) {
            highlightEnabled = false
            notifyItemChanged(selectedPosition)
            highlightEnabled = true
            selectedPosition = position
            notifyItemChanged(selectedPosition)
        }
    }

    /**
     * Copies the data, so later changes to the caller's list do not appear until setItems is
     * called again.
     */
    fun setItems(data: List<T>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns holders made by
        // createHolder.
        bindHolder(holder as OptionHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        return OptionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chart_type, parent, false))
    }

    fun bindHolder(holder: OptionHolder, position: Int) {
        val textView = holder.textView
        val radioButton = holder.radioButton

        // Holders are recycled, so both states are cleared before binding. Without this, a reused
        // row would keep the highlight it had before.
        textView.isSelected = false
        radioButton.isChecked = false

        textView.text = onItemListener.formatLabel(items[position])
        if (position == selectedPosition && highlightEnabled) {
            textView.isSelected = true
            radioButton.isChecked = true
        }

        // The position is captured at bind time, and the item is looked up at click time.
        holder.itemView.setOnClickListener { onItemListener.onItemSelected(position, items[position]) }
    }
}
