/*
 * Feeds a RecyclerView with a list of orders followed by one footer row that holds a progress bar
 * and a tip text. Body rows are built from cell_confirm_order and filled through OrderViewHolder.
 * The footer exists only while at least one order is present. Creating the footer captures its
 * progress bar and tip view, so showProgress, hideProgress and setTip work only after that has
 * happened. setItems replaces the list, appendItems adds to its end, and both redraw every row.
 * There are never header rows.
 */
package com.dortatec.business.accounts.order.orders

import android.support.annotation.StringRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.supports.MultiTypeAdapter
import com.dortatec.sdk.coupon.order.OrderObject

class OrderListAdapter : MultiTypeAdapter<OrderViewHolderBase>() {

    /**
     * Backing list for body rows; bindBody indexes it directly with the position it receives.
     */
    private val items = ArrayList<OrderObject>()
    private var progressBar: ProgressBar? = null
    private var tipView: TextView? = null

    override fun getBodyCount(): Int {
        return if (items.isEmpty()) 0 else items.size
    }

    override fun getHeaderCount(): Int {
        return 0
    }

    override fun getFooterCount(): Int {
        // With no orders there is no footer, so an empty list shows neither rows nor the
        // progress/tip line.
        return if (items.isNotEmpty()) 1 else 0
    }

    override fun bindBody(contentViewHolder: OrderViewHolderBase, position: Int) {
        val order = items[position]
        (contentViewHolder as OrderViewHolder).bind(order)
    }

    override fun bindFooter(footerViewHolder: OrderViewHolderBase, position: Int) {
    }

    override fun bindHeader(headerViewHolder: OrderViewHolderBase, position: Int) {
    }


    fun appendItems(data: List<OrderObject>) {
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun showProgress() {
        // progressBar stays null until createFooterViewHolder has run, so call this only once the
        // list is non-empty and the footer has been laid out.
        progressBar!!.visibility = View.VISIBLE
    }

    fun hideProgress() {
        progressBar!!.visibility = View.GONE
    }

    fun setTip(@StringRes resId: Int) {
        tipView!!.setText(resId)
    }

    fun setItems(data: List<OrderObject>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    override fun createHeaderViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder? {
        return null
    }

    override fun createBodyViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolderBase {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_confirm_order, parent, false)
        return OrderViewHolder(view)
    }

    override fun createFooterViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolderBase {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_list_footer, parent, false)
        // Kept for showProgress, hideProgress and setTip; if the footer holder is created again,
        // the newest views replace these.
        progressBar = view.findViewById(R.id.pb_progress) as ProgressBar
        tipView = view.findViewById(R.id.load_tip) as TextView
        return OrderViewHolderBase(view)
    }
}
