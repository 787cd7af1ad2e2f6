/*
 * Value object for one room's issued record and its parking history, built by
 * HotelRecordDetailParser. equals and hashCode cover the same sixteen properties, including the
 * private stayTime and memo1, so equal instances always hash alike. Any property added must go
 * into both methods.
 */
package com.dortatec.sdk.coupon.coupon.statistics

/**
 * 房间详情
 *
 */
class HotelRecordDetailObject(
    val name: String,
    val roomNum: String,
    val vpl: String,
    val status: Int,
    val sendTime: Long,
    val startTime: Long,
    val endTime: Long,
    private val stayTime: Int, //已停车时长
    private val memo1: String,
    val memo2: String,
    val memo3: String,
    val sendMan: String,
    val mode: Int,
    val payMethod: Int,
    val payMoney: Int,
    val parkingInfos: List<ParkingInfo>                 //停车记录
) {

    /**
     * Fields are compared in declaration order, and the first mismatch returns false. parkingInfos
     * uses List equality, which compares elements pairwise in order using their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is HotelRecordDetailObject) return false

        if (name != other.name) return false
        if (roomNum != other.roomNum) return false
        if (vpl != other.vpl) return false
        if (status != other.status) return false
        if (sendTime != other.sendTime) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (stayTime != other.stayTime) return false
        if (memo1 != other.memo1) return false
        if (memo2 != other.memo2) return false
        if (memo3 != other.memo3) return false
        if (sendMan != other.sendMan) return false
        if (mode != other.mode) return false
        if (payMethod != other.payMethod) return false
        if (payMoney != other.payMoney) return false

        if (parkingInfos != other.parkingInfos) return false

        return true
    }

    /**
     * Folds each property into result as 31 * result + hash. Int properties are added directly:
     * for example, result 10 with status 3 gives 313. Long properties contribute their hashCode,
     * and the running sum may overflow and wrap, as Int arithmetic allows.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + roomNum.hashCode()
        result = 31 * result + vpl.hashCode()
        result = 31 * result + status
        result = 31 * result + sendTime.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + stayTime
        result = 31 * result + memo1.hashCode()
        result = 31 * result + memo2.hashCode()
        result = 31 * result + memo3.hashCode()
        result = 31 * result + sendMan.hashCode()
        result = 31 * result + mode
        result = 31 * result + payMethod
        result = 31 * result + payMoney
        result = 31 * result + parkingInfos.hashCode()
        return result
    }

    /**
     * Unlike the toString of CouponDetailObject, string values are printed without quotes.
     */
    override fun toString(): String {
        return "HotelRecordDetailObject(name=$name, roomNum=$roomNum, vpl=$vpl, status=$status, sendTime=$sendTime, startTime=$startTime, endTime=$endTime, stayTime=$stayTime, memo1=$memo1, memo2=$memo2, memo3=$memo3, sendMan=$sendMan, mode=$mode, payMethod=$payMethod, payMoney=$payMoney, parkingInfos=$parkingInfos)"
    }
}
