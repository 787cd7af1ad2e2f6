package com.dortatec.sdk.coupon.order

/**
 * Class: OrderStatus
 */
enum class OrderStatus(internal val type: Int, internal val state: String) {
    /**
     * type is the numeric code matched by fromValue; state is the label returned by payStatus and
     * toString.
     */
    ALL(-1, "全部"),
    UNPAY(0, "等待付款"),
    PAID(1, "已经支付"),
    SUCCESS(2, "支付成功"),
    FAIL(3, "交易失败"),
    CANCEL(4, "取消订单");

    fun value(): Int {
        return this.type
    }

    fun payStatus(): String {
        return state
    }

    override fun toString(): String {
        return "" + state
    }

    companion object {

        /**
         * Returns the OrderStatus constant with the specified status value.
         *
         * If the OrderStatus constant cannot be determined, the method returns [ALL].
         *
         * @param value the value of the constant to return
         * @return the OrderStatus constant for the status value
         */
        fun fromValue(value: Int): OrderStatus {
            // Any value outside -1..4 maps to ALL, so an unknown server code never throws.
            when (value) {
                -1 -> return ALL
                0 -> return UNPAY
                1 -> return PAID
                2 -> return SUCCESS
                3 -> return FAIL
                4 -> return CANCEL
                else -> return ALL
            }
        }
    }
}
