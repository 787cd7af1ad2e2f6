/*
 * Holds one coupon's identity, type, amounts and usage counters, and passes it between components
 * as a Parcelable. The three public constructors fill more fields in turn, each chaining to the
 * first, and counters they omit stay 0. The parcel constructor and writeToParcel must handle the
 * same fields in the same order, with enums stored as ordinals and -1 for null.
 */
package com.dortatec.business.coupon

import android.os.Parcel
import android.os.Parcelable
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType

class Coupon : Parcelable {

    val couponId: Int
    val amount: Int
    val type: CouponType?
    val extendType: ExtendType?
    private var remaining: Int = 0
    var usedCount: Int = 0
        private set
    var issuedCount: Int = 0 //总共发放次数
        private set
    var quota: Int = 0 //配额
        private set
    var maxPerUser: Int = 0
        private set
    var availableTime: String = ""
        private set
    var deductionTime:String = ""
        private set
    /**
     * Mutable selection state, written to the parcel as a single byte, 1 for true and 0 for false.
     */
    var isSelected: Boolean = false

    constructor(couponId: Int, type: CouponType, amount: Int, exType: ExtendType, availableTime: String) {
        this.couponId = couponId
        this.amount = amount
        this.type = type
        this.extendType = exType
        this.availableTime = availableTime
    }

    constructor(couponId: Int, type: CouponType, amount: Int, exType: ExtendType, availableTime: String, usedCount: Int) : this(couponId, type, amount, exType, availableTime) {
        this.usedCount = usedCount
    }

    constructor(couponId: Int, type: CouponType, amount: Int, exType: ExtendType, remaining: Int, usedCount: Int, availableTime: String, issuedCount: Int, quota: Int, maxPerUser: Int,deductionTime: String) : this(couponId, type, amount, exType, availableTime) {
        this.remaining = remaining
        this.usedCount = usedCount
        this.issuedCount = issuedCount
        this.quota = quota
        this.maxPerUser = maxPerUser
        this.deductionTime = deductionTime
    }

    fun isExhausted(): Boolean {
        return remaining==0
    }

    // "HH:mm-HH:mm": start and end are compared as digit strings
    fun isInvalidTimeRange():Boolean{
        // Example: "08:30-17:00" gives "0830" vs "1700", so the range is valid; "22:00-06:00"
        // gives "2200" > "0600", so it is invalid. Empty or dash-less text yields equal strings,
        // so the result is false.
        val start = deductionTime.substringBefore("-").replace(":","")
        val end = deductionTime.substringAfter("-").replace(":","")
        return start>end
    }

    fun isFreeMoneyCoupon(): Boolean {
        // A MONEY coupon with amount 0 counts as free; a coupon of any other type is never free
        // here.
        return type == CouponType.MONEY && amount == 0
    }

    protected  constructor(`in`: Parcel) {
        this.couponId = `in`.readInt()
        this.amount = `in`.readInt()
        val typeValue = `in`.readInt()
        // -1 is the null marker written by writeToParcel; any other value indexes the enum, so
        // both sides need the same enum order.
        this.type = if (typeValue == -1) null else CouponType.values()[typeValue]
        val extendValue = `in`.readInt()
        this.extendType = if (extendValue == -1) null else ExtendType.values()[extendValue]
        this.remaining = `in`.readInt()
        this.usedCount = `in`.readInt()
        this.availableTime = `in`.readString()
        this.issuedCount = `in`.readInt()
        this.quota = `in`.readInt()
        this.isSelected = `in`.readByte().toInt() != 0
        this.maxPerUser = `in`.readInt()
        this.deductionTime = `in`.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order must match the parcel constructor exactly; a new field has to be added at the
     * same position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.couponId)
        dest.writeInt(this.amount)
        dest.writeInt(type?.ordinal ?: -1)
        dest.writeInt(extendType?.ordinal ?: -1)
        dest.writeInt(this.remaining)
        dest.writeInt(this.usedCount)
        dest.writeString(this.availableTime)
        dest.writeInt(this.issuedCount)
        dest.writeInt(this.quota)
        dest.writeByte((if (isSelected) 1 else 0).toByte())
        dest.writeInt(this.maxPerUser)
        dest.writeString(this.deductionTime)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Coupon> = object : Parcelable.Creator<Coupon> {
            override fun createFromParcel(source: Parcel): Coupon {
                return Coupon(source)
            }

            override fun newArray(size: Int): Array<Coupon?> {
                return arrayOfNulls(size)
            }
        }
    }

}
