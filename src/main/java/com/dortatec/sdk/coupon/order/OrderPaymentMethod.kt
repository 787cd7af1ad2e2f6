/*
 * Payment channels, each with a numeric code and a display title; fromCode maps a code back to its
 * channel.
 */
package com.dortatec.sdk.coupon.order

/**
 * 支付类型
 */

enum class OrderPaymentMethod(type: Int, title: String) {
    /**
     * 微信支付：APP
     */
    WECHAT_APP(15, "微信App支付"),
    /**
     * 微信支付：扫码
     */
    WECHAT_QRCODE(2, "微信扫码支付"),
    /**
     * 支付宝支付：APP
     */
    ALIPAY_APP(36, "支付宝App支付"),
    /**
     * 支付宝支付：网页
     */
    ALIPAY_WEB(4, "支付宝网页支付");


    internal val type: Int
    internal val title: String

    /**
     * The constructor parameters are not properties, so init copies them into module-internal
     * fields.
     */
    init {
        this.type = type
        this.title = title
    }

    override fun toString(): String {
        // Returns only the code as text, e.g. "36" for ALIPAY_APP.
        return type.toString() + ""
    }

    companion object {

        /**
         * Unknown codes such as 1 fall back to WECHAT_APP.
         */
        fun fromCode(type: Int): OrderPaymentMethod {
            return when (type) {
                15 -> WECHAT_APP
                2 -> WECHAT_QRCODE
                36 -> ALIPAY_APP
                4 -> ALIPAY_WEB
                else -> WECHAT_APP
            }
        }
    }
}
