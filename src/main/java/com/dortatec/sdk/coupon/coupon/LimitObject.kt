/*
 * Holds receive-limit and balance details for a coupon as read-only properties. The coupon type is
 * already a CouponType rather than a raw code.
 */
package com.dortatec.sdk.coupon.coupon

import java.io.Serializable

class LimitObject(val is_receive_limit: Boolean,
                  val receive_limit: Int,
                  val receive_limit_cycle: String,
                  val limitType: Int,
                  val period: String,
                  val couponType: CouponType,
                  val faceValue: Int,
                  val originLimit: Int,
                  val nowLimit: Int,
                  val wxUrl: String,
                  val endTime: Int,
                  val verification: String,
                  val balance: Int) : Serializable {


    companion object {


        private var UNLIMITED = -1
        private const val serialVersionUID = -3244017755906979611L
    }
}
