/*
 * Binds one OrderObject into a reused list row: an extend-type label, a name line built from the
 * coupon type and amounts, the price, the insert time and the pay status. bind picks the name
 * builder from the extend type. A click on the row opens TransactionActivity for that order from
 * the hosting Activity.
 */
package com.dortatec.business.accounts.order.orders

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.accounts.order.transaction.TransactionActivity
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.widget.CouponExtTypeView
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.order.OrderObject

/**
 * 列表项
 */
class OrderViewHolder(itemView: View) : OrderViewHolderBase(itemView) {

    private val couponTypeView: CouponExtTypeView
    private val nameView: TextView
    private val priceView: TextView
    private val validityView: TextView
    private val typeView: TextView

    init {
        // The item layout must contain all five ids with these widget types. A missing id or a
        // different widget type makes the cast throw when the holder is created.
        this.couponTypeView = itemView.findViewById(R.id.label) as CouponExtTypeView
        this.nameView = itemView.findViewById(R.id.name) as TextView
        this.priceView = itemView.findViewById(R.id.price) as TextView
        this.validityView = itemView.findViewById(R.id.validity) as TextView
        this.typeView = itemView.findViewById(R.id.type) as TextView
    }

    /**
     * Predefined orders show a face value times a sheet count. Customized orders show only the
     * count. Other extend types leave nameView empty.
     */
    fun bind(orderObject: OrderObject) {
        couponTypeView.setExtendType(orderObject.exType)
        // Cleared first because holders are reused. Without it, an extend type with no branch, or
        // a coupon type the helpers return early on, would keep the previous order's name.
        nameView.text = ""
        when (orderObject.exType) {
            ExtendType.PREDEFINED -> bindFaceValue(orderObject)
            ExtendType.CUSTOMIZED -> bindCount(orderObject)
            else -> {
            }
        }
        priceView.text = Formats.formatCents(orderObject.price)
        validityView.text = Formats.formatMinute(orderObject.insertTime)
        typeView.text = orderObject.payStatus.payStatus()
        itemView.setOnClickListener {
            // The row's context is cast to Activity, so the row must be inflated from an Activity
            // context. The order and the number 3000 are handed to TransactionActivity.start.
            val context = itemView.context as Activity
            com.github.lanvetix.fast.app.ActivityStarter.finishTransition(context)
            TransactionActivity.start(context, orderObject, 3000)
        }
    }

    /**
     * Shows only the count, formatted by coupon type: TIME and PERIOD as hours and minutes, TIMES
     * as a times count, MONEY with a cent suffix. Any other type returns before nameView is set,
     * so it keeps the empty text from bind.
     */
    fun bindCount(orderObject: OrderObject) {
        val text: String = when (orderObject.type) {
            CouponType.TIME, CouponType.PERIOD -> Formats.formatMinutesAsHoursMinutes(orderObject.count)
            CouponType.TIMES -> Formats.formatTimes(orderObject.count)
            CouponType.MONEY -> Formats.formatCentSuffix(orderObject.count)
            else -> return
        }
        nameView.text = text
    }

    /**
     * Builds "<face value>×<sheet count>". For example, a MONEY order shows its faceValue with a
     * cent suffix, then ×, then count formatted as sheets. PERIOD has no branch here, so a
     * predefined PERIOD order keeps an empty name, unlike in bindCount.
     */
    fun bindFaceValue(orderObject: OrderObject) {
        val value = when (orderObject.type) {
            CouponType.TIME -> Formats.formatMinutesAsHoursMinutes(orderObject.faceValue)
            CouponType.TIMES -> Formats.formatTimes(orderObject.faceValue)
            CouponType.DISCOUNT -> CouponFormatter.formatValue(orderObject.type, orderObject.faceValue)
            CouponType.MONEY -> Formats.formatCentSuffix(orderObject.faceValue)
            else -> return
        }
        nameView.text = "$value×${Formats.formatSheets(orderObject.count)}"
    }
}
