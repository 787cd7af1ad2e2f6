package com.dortatec.sdk.coupon.coupon

/**扩展优惠券类型
 * 未识别的类型值按 ALL 处理
 * */
enum class ExtendType private constructor(val type: Int) {
    CUSTOMIZED(1), PREDEFINED(2), GENERIC(3), ALL(4);


    /**
     * Returns the numeric code instead of the constant name.
     */
    override fun toString(): String {
        return type.toString()
    }

    companion object {

        /**
         * Only 1, 2 and 3 have their own cases. Every other value falls to ALL.
         */
        fun fromType(type: Int): ExtendType {
            return when (type) {
                1 -> ExtendType.CUSTOMIZED
                2 -> ExtendType.PREDEFINED
                3 -> ExtendType.GENERIC
                else -> ExtendType.ALL
            }
        }
    }
}
