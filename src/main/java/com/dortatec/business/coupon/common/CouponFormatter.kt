package com.dortatec.business.coupon.common

import android.util.SparseArray
import com.github.lanvetix.next.format.a_2
import com.dortatec.business.supports.BasicCouponType
import com.dortatec.sdk.coupon.coupon.CouponType

/**
 * 优惠券格式化
 *
 */
object CouponFormatter {

    val numberFormat = a_2.a("", 1)

    private val timeFormat = a_2.a("", 1).b("", 60);

    val moneyFormat = a_2.a("", 100).a(1)

    val discountFormat = a_2.a("", 10).a(1)

    val periodFormat = a_2.a("", 1).b("", 60)

    private val typeNames: SparseArray<String>;

    init {
        typeNames = SparseArray<String>()
        typeNames.append(CouponType.TIMES.getType(), "");
        typeNames.append(CouponType.TIME.getType(), "");
        typeNames.append(CouponType.MONEY.getType(), "");
        typeNames.append(CouponType.PERIOD.getType(), "");
    }

    fun parseValue(type: CouponType, userValue: String, timesValue: Int): Int {
        when (type) {
            CouponType.MONEY -> return (userValue.toFloat() * 100).toInt()
            CouponType.TIME -> return userValue.toInt() * 60 + timesValue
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
        when (type) {
            BasicCouponType.MONEY -> return moneyFormat.a(value.toDouble())
            BasicCouponType.TIMES -> return numberFormat.a(value.toDouble())
            BasicCouponType.PERIOD -> {
                var result = timeFormat.a(value.toDouble())
                result += ""
                return result
            }
            BasicCouponType.TIME -> return timeFormat.a(value.toDouble())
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
        when (type) {
            CouponType.MONEY -> return moneyFormat.a(value.toDouble())
            CouponType.TIMES -> return numberFormat.a(value.toDouble())
            CouponType.PERIOD -> {
                var result = timeFormat.a(value.toDouble())
                result += ""
                return result
            }
            CouponType.TIME -> return timeFormat.a(value.toDouble())
            CouponType.DISCOUNT -> return discountFormat.a(value.toDouble())
            else -> return "<${type}:${value}>"
        }
    }
}
