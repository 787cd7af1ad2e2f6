package com.dortatec.sdk.coupon.message.inbox

/**
 * 信箱
 */

class Mailbox(
    private val mailName: String,
    val typeNumber: Int,
    val authority: MessageSummary?,
    /**
     * 充值消息
     */
    val recharge: MessageSummary?,
    /**
     * 归还消息
     */
    val restitution: MessageSummary?,
    /**
     * 超期消息
     */
    val overdue: MessageSummary?,
    /**
     * 系统消息
     */
    val system: MessageSummary?
)
