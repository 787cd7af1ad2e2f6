/*
 * Converts coupon values between user input and stored integers, and formats stored integers for
 * display according to coupon type. parseValue scales input into base units, and the format
 * methods pass the integer to a UnitFormatter chosen by type.
 */
package com.dortatec.business.coupon.common

import android.util.SparseArray
import com.github.lanvetix.next.format.UnitFormatter
import com.dortatec.business.supports.BasicCouponType
import com.dortatec.sdk.coupon.coupon.CouponType

/**
 * 优惠券格式化
 *
 */
object CouponFormatter {

    val numberFormat = UnitFormatter.withBaseUnit("", 1)

    private val timeFormat = UnitFormatter.withBaseUnit("", 1).addUnit("", 60);

    /**
     * Stored money is in hundredths, matching the multiplication by 100 in parseValue.
     */
    val moneyFormat = UnitFormatter.withBaseUnit("", 100).setPrecision(1)

    val discountFormat = UnitFormatter.withBaseUnit("", 10).setPrecision(1)

    val periodFormat = UnitFormatter.withBaseUnit("", 1).addUnit("", 60)

    private val typeNames: SparseArray<String>;

    init {
        typeNames = SparseArray<String>()
        typeNames.append(CouponType.TIMES.type, "");
        typeNames.append(CouponType.TIME.type, "");
        typeNames.append(CouponType.MONEY.type, "");
        typeNames.append(CouponType.PERIOD.type, "");
    }

    fun parseValue(type: CouponType, userValue: String, timesValue: Int): Int {
        when (type) {
            // Money input is scaled to hundredths and rounded, so "12.5" gives 1250.
            CouponType.MONEY -> return Math.round(userValue.toFloat() * 100)
            // Time is whole units of 60 plus the extra count, so "2" with timesValue 30 gives 150;
            // non-numeric input throws NumberFormatException.
            CouponType.TIME -> return userValue.toInt() * 60 + timesValue
            // Period input is multiplied by 60, so "3" gives 180, and the extra count is ignored.
            CouponType.PERIOD -> return userValue.toInt() * 60
            else -> return userValue.toInt()
        }
    }

    /**
     * 格式化 CouponBasicType 类型的值
     *
     * @param type  Type
     * @param value 实际值
     * @return 格式化之后的类型
     */
    fun formatBasicValue(type: BasicCouponType, value: Int): String {
        // Types without a branch fall through to a marker string built from the type and value in
        // angle brackets.
        when (type) {
            BasicCouponType.MONEY -> return moneyFormat.format(value.toDouble())
            BasicCouponType.TIMES -> return numberFormat.format(value.toDouble())
            BasicCouponType.PERIOD -> {
                var result = timeFormat.format(value.toDouble())
                result += ""
                return result
            }
            BasicCouponType.TIME -> return timeFormat.format(value.toDouble())
            else -> return "<${type}:${value}>"
        }
    }


    /**
     * 格式化 CouponType 类型的值
     *
     * @param type  Type
     * @param value 实际值
     * @return 格式化之后的类型
     */
    fun formatValue(type: CouponType, value: Int): String {
        // Unlike formatBasicValue, this also handles DISCOUNT, using discountFormat.
        when (type) {
            CouponType.MONEY -> return moneyFormat.format(value.toDouble())
            CouponType.TIMES -> return numberFormat.format(value.toDouble())
            CouponType.PERIOD -> {
                var result = timeFormat.format(value.toDouble())
                result += ""
                return result
            }
            CouponType.TIME -> return timeFormat.format(value.toDouble())
            CouponType.DISCOUNT -> return discountFormat.format(value.toDouble())
            else -> return "<${type}:${value}>"
        }
    }
}
