/*
 * Holds the views of one coupon list row, each looked up once by id in itemView through ViewFinder
 * and cast to its widget type, so an adapter can bind a row without repeated lookups.
 */
package com.dortatec.business.coupon.basic

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.dortatec.business.R

/**
 * 优惠券列表ViewHolder
 *
 */
class CouponItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * 优惠券数量/金额
     */
    val value: TextView = com.github.lanvetix.fast.finder.ViewFinder.findView(R.id.value, itemView) as TextView
    val description: TextView = com.github.lanvetix.fast.finder.ViewFinder.findView(R.id.description, itemView) as TextView
    /**
     * 点击选中状态指示器
     */
    private val radio: RadioButton = com.github.lanvetix.fast.finder.ViewFinder.findView(R.id.radio, itemView) as RadioButton
    /**
     * 优惠券标签
     */
    val tag: ImageView = com.github.lanvetix.fast.finder.ViewFinder.findView(R.id.tag, itemView) as ImageView
    /**
     * Looked up by the valiable_time id. A missing view, or a view of another type, at any of
     * these ids fails its cast as soon as the holder is constructed.
     */
    val validTime: TextView = com.github.lanvetix.fast.finder.ViewFinder.findView(R.id.valiable_time, itemView) as TextView
}
