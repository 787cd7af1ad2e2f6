/*
 * Backs the coupon list with no header, one body cell per coupon and a load-tip footer. The footer
 * appears only when there is at least one coupon. addCoupons appends and notifies. replaceCoupons
 * swaps the data without notifying, so its caller must call notifyDataSetChanged.
 */
package com.dortatec.business.accounts.commodity.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.R
import com.dortatec.business.supports.MultiTypeAdapter
import com.dortatec.sdk.coupon.order.OnSaleCouponObject

internal class CommodityListAdapter : MultiTypeAdapter<ListViewHolder>() {

    //region HEADER
    override fun getHeaderCount(): Int = 0

    override fun createHeaderViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder? {
        return null
    }

    override fun bindHeader(headerViewHolder: ListViewHolder, position: Int) {
    }
    //endregion

    private val coupons = ArrayList<OnSaleCouponObject>()

    //region FOOTER
    override fun getFooterCount(): Int {
        // With no coupons the footer is hidden too, so itemCount drops to 0 and the view can show
        // its empty tip.
        return if (coupons.isNotEmpty()) 1 else 0
    }

    override fun createFooterViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.footer_load_tip, parent, false)
        return ListViewHolder(view)
    }

    override fun bindFooter(footerViewHolder: ListViewHolder, position: Int) {
    }
    //endregion

    fun addCoupons(data: List<OnSaleCouponObject>) {
        coupons.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Does not notify; CommodityListView.showCoupons calls notifyDataSetChanged right after.
     */
    fun replaceCoupons(data: List<OnSaleCouponObject>) {
        coupons.clear()
        coupons.addAll(data)
    }

    //region BODY
    override fun getBodyCount(): Int = coupons.size

    override fun createBodyViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        // Inflated with a null parent, unlike the footer, which passes the parent with
        // attachToRoot false.
        val view = View.inflate(parent.context, R.layout.cell_commodity, null)
        return CommodityCellViewHolder(view)
    }

    override fun bindBody(contentViewHolder: ListViewHolder, position: Int) {
        // The cast holds because createBodyViewHolder only creates CommodityCellViewHolder.
        val cellHolder = contentViewHolder as CommodityCellViewHolder
        val couponObject = coupons[position]
        cellHolder.bind(couponObject)
    }
    //endregion
}
