package com.dortatec.business.coupon.unknowvpl.fragment

import com.dortatec.business.coupon.Coupon
import com.dortatec.business.coupon.generic.InCarCouponView
import com.dortatec.business.supports.SparseSerializableArray

/**
 * ID number input view
 */
interface IdNumberView : InCarCouponView {

    fun submitCoupon(coupon: Coupon?)

    /**
     * In BaseIdNumberView, plateNumber already carries the suffix for six-character input.
     */
    fun submitCouponWithMemos(coupon: Coupon?, plateNumber: String, memos: SparseSerializableArray<String>)

    /**
     * Set the number
     * @param idNumber String
     */
    fun setIdNumber(idNumber: String)
}
