/*
 * Lists the message categories with the integer codes the server uses; fromType maps a code back
 * to its constant.
 */
package com.dortatec.sdk.coupon.message

/**
 * 消息分类
 */

enum class MessageType(val type: Int) {
    /**
     * 授权消息
     */
    Authority(0),

    /**
     * 充值消息
     */
    Recharge(1),

    /**
     * 归还消息
     */
    Return(2),

    /**
     * 超期消息
     */
    OverDue(3),

    /**
     * 系统消息
     */
    System(7);

    /**
     * Prints only the code, e.g. "MessageType{type=7}" for System, not the constant's name.
     */
    override fun toString(): String {
        return "MessageType{" +
                "type=" + type +
                '}'
    }

    companion object {
        /**
         * Any unlisted code, such as 4 or 5, falls back to Authority, so an unknown code looks
         * like an authority message.
         */
        fun fromType(type: Int): MessageType {
            return when (type) {
                0 -> Authority
                1 -> Recharge
                2 -> Return
                3 -> OverDue
                7 -> System
                else -> Authority
            }
        }
    }
}
