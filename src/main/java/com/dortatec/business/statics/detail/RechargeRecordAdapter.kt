/*
 * Feeds recharge records to a RecyclerView and, through the sticky-headers library, groups them
 * under headers keyed by each record's time. setRecords replaces the held list. The item callbacks
 * bind a title and an amount for each row. getHeaderId and onBindHeaderViewHolder read the same
 * list to label each group with its formatted month and the count of records sharing that time.
 * Only one item view type exists, so every holder passed to onBindViewHolder is a
 * RecordItemViewHolder.
 */
package com.dortatec.business.statics.detail

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.sdk.coupon.coupon.statistics.recharge.RechargeObject

import java.util.Date

class RechargeRecordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own copy of the data, filled only by setRecords, so changes a caller makes to
     * its list after that call are not seen here.
     */
    private val records = mutableListOf<RechargeObject>()

    // Creates the view holder for a header.
    override fun onCreateHeaderViewHolder(group: ViewGroup): RecyclerView.ViewHolder? {
        return createHeadViewHolder(group)
    }

    override fun getItemCount(): Int {
        return records.size
    }

    // Header id of the item at the position; records with the same time share a header.
    override fun getHeaderId(position: Int): Long {
        return recordIdAt(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as RecordItemViewHolder, position)
    }

    /**
     * The library shows one header per run of adjacent items with equal ids, so records with the
     * same time must sit next to each other to share a single header.
     */
    private fun recordIdAt(i: Int): Long {
        return records[i].time
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Counts matches across the whole list, not only the adjacent run, so an equal time appearing
     * in two separate places is counted in both headers; an empty list gives 0.
     */
    fun countOf(rechargeObject: RechargeObject): Int {
        var count = 0
        for (i in 0..records.size - 1) {
            if (records[i].time == rechargeObject.time) {
                count++
            }
        }
        return count
    }

    fun createHeadViewHolder(parent: ViewGroup): HeadViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recharge_record_head_item, parent, false)
        return HeadViewHolder(view)
    }

    /**
     * viewType is not read; a single row layout serves every item.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecordItemViewHolder {
        val itemView = View.inflate(parent.context, R.layout.recharge_record_item, null)
        return RecordItemViewHolder(itemView)
    }

    // Binds a header: the record's time and the number of records sharing it.
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val rechargeObject = records[i]
        val holderHead = holder as HeadViewHolder
        // time is treated as seconds and scaled to the milliseconds Date expects, e.g. 1500000000
        // becomes 1500000000000.
        holderHead.timeView.text = Formats.formatYearMonthCn(Date(rechargeObject.time * 1000))
        holderHead.valuesView.text = "${countOf(rechargeObject)}笔"
    }

    fun bindItem(holder: RecordItemViewHolder, i: Int) {
        val rechargeObject = records[i]
        holder.valuesView.text = rechargeObject.title
        holder.timeView.text = Formats.formatCents(rechargeObject.value)
    }

    inner class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val timeView: TextView = itemView.findViewById(R.id.head_time) as TextView
        val valuesView: TextView = itemView.findViewById(R.id.head_values) as TextView

    }

    fun setRecords(list: MutableList<RechargeObject>) {
        records.clear()
        records.addAll(list)
        notifyDataSetChanged()
    }

}
