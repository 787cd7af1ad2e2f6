/*
 * Models a parcelable list of coupon records and turns each record's raw numeric fields into
 * display text and a Coupon object. CouponItem writes a presence flag, then the record count, then
 * each Item. Creator reads them back in that same order, so the two must change together. Each
 * Item stores a nullable Int as a 1/0 flag followed by the value only when the flag is 1. For
 * display, the raw type goes through CouponType.fromType to pick a label, a formatted value
 * string, and that string with a 15dp size span.
 */
package com.dortatec.business.sixnew.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import com.dortatec.business.R
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.supports.getString2
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType

/**
 * records may be null. A null list is written as flag 0 and read back as null, so it stays
 * distinct from an empty list.
 */
data class CouponItem(val records: ArrayList<CouponItem.Item>?) : Parcelable {
    companion object {
        var CUSTOMIZED:Int = 1
        var PREDEFINED:Int = 2
        var GENERIC:Int = 3
        var ALL:Int = 4

        @JvmField
        val CREATOR: Parcelable.Creator<CouponItem> = Creator()

        /**
         * An unmatched type gives an empty string. PERIOD returns the literal "时段", while the
         * other types use string resources.
         */
        fun getCouponTypeString(type: Int): String {
            return when (CouponType.fromType(type)) {
                CouponType.TIME -> getString2(R.string.coupon_time)
                CouponType.MONEY -> getString2(R.string.coupon_money)
                CouponType.TIMES -> getString2(R.string.coupon_num)
                CouponType.PERIOD -> "时段"
                CouponType.DISCOUNT -> getString2(R.string.coupon_discount)
                else -> ""
            }
        }

    }

    class Creator : Parcelable.Creator<CouponItem> {
        override fun createFromParcel(source: Parcel): CouponItem {
            // The first int is the presence flag written by writeToParcel. A nonzero flag means a
            // size and that many items follow.
            val list = if (source.readInt() != (0)) {
                        val itemItemSize = source.readInt()
                        // The list is presized to the count. Each Item consumes its own fields
                        // from the same parcel, so the items must be read in the order they were
                        // written.
                        ArrayList<Item>(itemItemSize).apply {
                            repeat(itemItemSize) {
                                this.add(Item.createFromParcel(source))
                            }
                        }
                    } else {
                        null
                    }
            return CouponItem(list)
        }

        override fun newArray(size: Int): Array<CouponItem?> {
            return arrayOfNulls(size)
        }
    }

    data class Item(
        val available_time: String,
        val count: Int,
        val deduction_sheet: Int?,
        val deduction_time: String?,
        val ex_type: Int,
        val face_value: Int,
        val id: String,
        val is_expired: Int?,
        val type: Int,
        val validbtime: Int?,
        val validetime: Int?
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Item> {
            /**
             * The arguments are evaluated top to bottom, mirroring the field order in
             * writeToParcel. readString()!! on available_time and id throws if null was written
             * there.
             */
            override fun createFromParcel(source: Parcel): Item = Item(
                source.readString()!!,
                source.readInt(),
                if (source.readInt() != (0)) source.readInt() else null,
                source.readString(),
                source.readInt(),
                source.readInt(),
                source.readString()!!,
                if (source.readInt() != (0)) source.readInt() else null,
                source.readInt(),
                if (source.readInt() != (0)) source.readInt() else null,
                if (source.readInt() != (0)) source.readInt() else null
            )

            override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
        }

        /**
         * Builds a new Coupon on every access. id must parse as an Int or toInt throws
         * NumberFormatException. Null fields become 0, and deduction_time becomes "".
         */
        val couponConfigObject: Coupon get() {
            return Coupon(
                id.toInt(),
                couponType(),
                face_value,
                exType,
                is_expired ?: 0,
                count,
                available_time,
                validbtime ?: 0,
                validetime ?: 0,
                deduction_sheet ?:0,
                deduction_time ?: ""
            )
        }

        fun getIsExpired(): Boolean {
            return is_expired ==0
        }

        val typeString: String get() {
            return CouponItem.getCouponTypeString(this.type)
        }

        /**
         * The formatter is chosen by coupon type and applied to face_value as a Double. Any other
         * type yields a raw marker, for example type 9 with face_value 100 gives "<9:100>".
         */
        val value: String get() {
            return when (couponType()) {
                CouponType.MONEY -> CouponFormatter.moneyFormat.format(this.face_value.toDouble())
                CouponType.TIMES -> CouponFormatter.numberFormat.format(this.face_value.toDouble())
                CouponType.PERIOD -> CouponFormatter.periodFormat.format(this.face_value.toDouble())+"(段)"
                CouponType.TIME -> CouponFormatter.periodFormat.format(this.face_value.toDouble())
                CouponType.DISCOUNT -> CouponFormatter.discountFormat.format(this.face_value.toDouble())
                else -> "<${this.type}:${this.face_value}>"
            }
        }

        /**
         * For MONEY, TIMES and DISCOUNT, only the last character gets the 15dp size. For PERIOD
         * and TIME, spans start at "小时" and at "分". Any other type gets no span.
         */
        val valueSpannableString: SpannableString get() {
            val s = value
            val value = SpannableString(s)
            if (!(couponType() == CouponType.MONEY ||
                couponType() == CouponType.TIMES ||
                couponType()==CouponType.DISCOUNT)){
                if (couponType() == CouponType.PERIOD || couponType()==CouponType.TIME) {
                    if (s.contains("小时")) {
                        val indexOfHours = s.indexOf("小时")
                        // With "分" present, the span covers only the two characters of "小时".
                        // Example: "2小时30分" gives indexOfHours 1 and endIndex 3.
                        val endIndex = if (s.contains("分")) indexOfHours + 2 else s.length
                        value.setSpan(AbsoluteSizeSpan(15, true), indexOfHours, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    // This span runs from "分" to the end. In "2小时30分" it covers index 5 to 6.
                    if (s.contains("分")) {
                        val indexOfMinutes = s.indexOf("分")
                        value.setSpan(AbsoluteSizeSpan(15, true), indexOfMinutes, s.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                value.setSpan(AbsoluteSizeSpan(15, true), s.length-1, s.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return value
        }

        /**
         * Strips colons from both sides of "-" and compares them as strings. Example:
         * "22:00-06:00" gives "2200" vs "0600", which is greater, so true. A value without "-"
         * gives equal halves, so false.
         */
        val isTwoDay:Boolean get() {
            if (TextUtils.isEmpty(deduction_time)) {
                return false
            }
            val deductionTime = deduction_time.orEmpty()
            val start = deductionTime.substringBefore("-").replace(":","")
            val end = deductionTime.substringAfter("-").replace(":","")
            return start.compareTo(end)>0
        }

        fun couponType(): CouponType {
            return CouponType.fromType(type)
        }
        val exType: ExtendType get() {
            return ExtendType.fromType(ex_type)
        }

        /**
         * The field order here must match CREATOR.createFromParcel exactly. Each nullable Int is
         * written as flag 1 plus its value, or as flag 0 alone.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(available_time)
            writeInt(count)
            if (deduction_sheet != null) {
                writeInt(1)
                writeInt(deduction_sheet!!)
            } else {
                writeInt(0)
            }
            writeString(deduction_time)
            writeInt(ex_type)
            writeInt(face_value)
            writeString(id)
            if (is_expired != null) {
                writeInt(1)
                writeInt(is_expired!!)
            } else {
                writeInt(0)
            }
            writeInt(type)
            if (validbtime != null) {
                writeInt(1)
                writeInt(validbtime!!)
            } else {
                writeInt(0)
            }
            if (validetime != null) {
                writeInt(1)
                writeInt(validetime!!)
            } else {
                writeInt(0)
            }
        }

        override fun describeContents() = 0
    }

    override fun describeContents() = 0

    /**
     * Writes flag 1, the size, and each Item, or writes only flag 0 when records is null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (records != null) {
            writeInt(1)
            var itemList = records
            writeInt(itemList.size)
            itemList.forEach {
                it.writeToParcel(this, 0)
            }
        } else {
            writeInt(0)
        }
    }
}
