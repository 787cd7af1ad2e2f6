package com.dortatec.business.coupon.generic

import android.util.SparseArray
import com.dortatec.business.base.Presenter
import com.dortatec.business.coupon.Coupon
import com.dortatec.sdk.coupon.coupon.LimitObject

/**
 * Presenter for issuing coupons; results go to ShowSendCompleteListener. Memos are read from keys
 * 0, 1 and 2 as memo1 to memo3, and any other key is ignored.
 */
interface CouponSender : Presenter<ShowSendCompleteListener> {

    /**
     * Add a face value coupon item (Amount/Money Type),
     * then show the send result with the given limit
     */
    fun sendFaceValueCoupon(faceValue: Int, limitObject: LimitObject)

    /**
     * Issue the coupon without plate number and confirmation, optionally with start/end time
     */
    fun sendSelectedAsQRCode(coupon: Coupon, startTime: Long? = null, endTime: Long? = null)

    /**
     * Send the period coupon (predefined type) to the plate after confirmation.
     */
    fun sendPeriodCouponToPlate(coupon: Coupon, plateNumber: String, startTime: Long, endTime: Long, memos: SparseArray<String>)

    /**
     * Send the coupon to the plate after confirmation
     */
    fun sendCouponToPlate(coupon: Coupon, plateNumber: String, memos: SparseArray<String>)


    /**
     * Issue customized period coupon to the plate after confirmation
     */
    fun sendCustomizedPeriodCoupon(plateNumber: String, startTime: Long, endTime: Long, memos: SparseArray<String>)

    /**
     * Issue Customized Coupon (Amount/Money Type) with given face value to the plate after confirmation.
     * When 'retry' is set, a face value coupon is added with the returned limit afterwards.
     */
    fun sendCustomizedFaceValueCoupon(retry: Boolean, faceValue: Int, plateNumber: String, memos: SparseArray<String>?)
}
