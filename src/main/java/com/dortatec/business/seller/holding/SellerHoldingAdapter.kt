/*
 * Adds selection helpers to CouponAdapter and treats every item as a Coupon. getSelectedCoupons
 * returns a new list of the selected items in adapter order, while selectAll and deselectAll set
 * every flag and redraw the list.
 */
package com.dortatec.business.seller.holding

import com.dortatec.business.coupon.Coupon
import com.dortatec.business.supports.adapter.CouponAdapter

class SellerHoldingAdapter : CouponAdapter() {

    fun getSelectedCoupons(): ArrayList<Coupon> {
        return (data as List<Coupon>).filterTo(arrayListOf<Coupon>()) { it.isSelected }
    }

    fun selectAll() {
        data.forEach { coupon ->
            (coupon as Coupon).isSelected = true
        }
        notifyDataSetChanged()
    }

    fun deselectAll() {
        data.forEach { coupon ->
            (coupon as Coupon).isSelected = false
        }
        notifyDataSetChanged()
    }
}
