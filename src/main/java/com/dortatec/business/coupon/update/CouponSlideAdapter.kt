/*
 * Shows coupons in a RecyclerView, wrapping each row in a swipeable SlideLayout that exposes a
 * delete action. The adapter owns the coupon list, which callers fill through replaceItems.
 * onCreateViewHolder wraps each inflated row and registers the adapter as the slide listener, and
 * bindItem fills the row's texts and icons from the coupon at its position. Slide events come back
 * through onSlide, which records the open row so that the delete handler can close it after
 * notifying the registered CouponCountListener.
 */
package com.dortatec.business.coupon.update

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.coupon.CouponCountListener
import com.dortatec.business.coupon.basic.CouponItemViewHolder
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.supports.DensityUtils
import com.dortatec.business.widget.SlideLayout
import com.dortatec.sdk.coupon.coupon.ExtendType

/**
 * Wraps each coupon row in a SlideLayout so it can be swiped open to reveal delete, and keeps at
 * most one row open at a time.
 */
class CouponSlideAdapter : RecyclerView.Adapter<CouponItemViewHolder>(), SlideLayout.OnSlideListener {

    /**
     * Backing list for the rows. getItems hands out this same list, so changes made through it
     * change what the adapter shows.
     */
    private val items = mutableListOf<Coupon>()
    private var itemDeleteListener: CouponCountListener? = null
    /**
     * Set only in onSlide when a row reports status 1; nothing in this class resets it to null.
     */
    private var openSlideView: SlideLayout? = null

    fun setOnItemDeleteListener(onItemDeleteListener: CouponCountListener) {
        this.itemDeleteListener = onItemDeleteListener
    }

    fun getItem(position: Int): Coupon {
        return items[position]
    }

    fun getItems(): MutableList<Coupon> = items

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cell_coupon_selection_slide_delete, parent, false)
        // The holder's itemView is the SlideLayout wrapper, not the inflated layout; bindItem casts
        // it back to SlideLayout.
        return CouponItemViewHolder(wrapWithSlide(itemView))
    }

    override fun onBindViewHolder(holder: CouponItemViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * 将Item包裹在SlideView之下
     */
    private fun wrapWithSlide(itemView: View): View {
        val slideView = SlideLayout(itemView.context)
        slideView.closeSlide(true)
        slideView.setOnSlideListener(this)
        slideView.setContentView(itemView)
        slideView.id = R.id.item_slide_view
        return slideView
    }

    /**
     * Public and called from onBindViewHolder. It expects a holder created by onCreateViewHolder,
     * whose itemView is the SlideLayout wrapper.
     */
    @SuppressLint("SetTextI18n")
    fun bindItem(sectionHolder: CouponItemViewHolder, position: Int) {
        // 设置删除事件
        val context = sectionHolder.itemView as SlideLayout
        // The click reports the position captured when this row was bound, not one looked up at
        // click time. It does nothing when no listener has been set.
        context.setOnDeleteListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                itemDeleteListener?.let {
                    itemDeleteListener!!.onCountChanged(position)
                    openSlideView!!.closeSlide(true)
                }
            }
        })
        // 设置间隔Padding
        val px15 = DensityUtils.dpToPx(context.context, 15)
        // Every row gets 15dp above it, and only the last row also gets 15dp below. For example,
        // with three coupons, positions 0 and 1 get top padding only and position 2 gets both.
        if (position == itemCount - 1) {
            context.setPadding(0, px15, 0, px15)
        } else {
            context.setPadding(0, px15, 0, 0)
        }

        val coupon = items[position]

        // The value text is built by CouponFormatter from the coupon's type and amount, and the
        // type must be non-null here.
        val text = CouponFormatter.formatValue(coupon.type!!, coupon.amount)
        sectionHolder.value!!.text = text
        if (coupon.extendType == ExtendType.PREDEFINED) {
            sectionHolder.tag!!.setImageResource(R.mipmap.icon_predefined)
        } else {
            sectionHolder.tag!!.setImageResource(R.mipmap.icon_customize)
        }
        // A zero in either issuedCount or quota shows the unlimited text. Otherwise both values
        // are formatted as dates to build the from-to range.
        if (coupon.issuedCount == 0 || coupon.quota == 0) {
            sectionHolder.validTime!!.text = "有效期限：没有限制"
        } else {
            sectionHolder.validTime!!.text = "有效期限：" + Formats.formatDate(coupon.issuedCount.toLong()) + "至" + Formats.formatDate(coupon.quota.toLong())
        }
        // Only CUSTOMIZED coupons hide the description. Every other extend type shows the validity
        // label followed by availableTime.
        if (coupon.extendType == ExtendType.CUSTOMIZED) {
            sectionHolder.description!!.visibility = View.GONE
        } else {
            sectionHolder.description!!.visibility = View.VISIBLE
            sectionHolder.description!!.text = sectionHolder.itemView.context.getString(R.string.label_period_of_validity) + coupon.availableTime
        }
    }

    override fun onSlide(slideView: SlideLayout, status: Int) {
        if (null != openSlideView && openSlideView !== slideView) {
            // 如果用户打开了多个，只保持一个打开状态
            openSlideView!!.closeSlide(false)
        }
        // 记录当前滑开的Item
        if (1 == status) {
            // Statuses other than 1 leave the recorded row unchanged.
            openSlideView = slideView
        }
    }

    /**
     * Swaps the contents in place, so the list object stays the same. It does not notify the
     * adapter, so the caller refreshes the view afterwards.
     */
    fun replaceItems(newData: List<Coupon>) {
        items.clear()
        items.addAll(newData)
    }
}
