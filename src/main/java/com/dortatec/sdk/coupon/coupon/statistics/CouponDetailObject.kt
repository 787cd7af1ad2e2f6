/*
 * Holds one coupon's detail as read from a server response, together with the parking records it
 * applies to. CouponDetailParser fills every field by position. The class overrides only toString,
 * so equality is identity: two instances with identical values are not equal and hash differently.
 */
package com.dortatec.sdk.coupon.coupon.statistics

import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType

/**
 * inTime and stayTime are private, and no member reads them except toString.
 */
class CouponDetailObject(val type: CouponType,
                         val faceValue: Int,
                         val vpl: String,
                         val status: Int,
                         val sendTime: Long,
                         val extendType: ExtendType,
                         val startTime: Long,
                         val endTime: Long,
                         val recordStartTime: Long,
                         val recordEndTime: Long,
                         private val inTime: Int,
                         private val stayTime: Int,
                         val memo1: String,
                         val memo2: String,
                         val memo3: String,
                         val sendPeople: String,
                         val mode: Int,
                         val relief: Int,
                         val availableTime: String,
                         val deduction_time: String,
                         val deductionSheet: Int,
                         val countDeductionSheet: Int,
                         val parkingInfos: List<ParkingInfo>) {

    /**
     * Lists most properties for logging. The record window is labelled getRecordStartTime and
     * getRecordEndTime rather than by its property names.
     */
    override fun toString(): String {
        return "CouponDetailObject(type=$type, faceValue=$faceValue, vpl='$vpl', status=$status, sendTime=$sendTime, extendType=$extendType, startTime=$startTime, endTime=$endTime, getRecordStartTime=$recordStartTime, getRecordEndTime=$recordEndTime, inTime=$inTime, stayTime=$stayTime, memo1='$memo1', memo2='$memo2', memo3='$memo3', sendPeople='$sendPeople', mode=$mode, relief=$relief, availableTime='$availableTime', parkingInfos=$parkingInfos)"
    }
}
