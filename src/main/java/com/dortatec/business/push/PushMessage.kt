/*
 * Immutable value for one parsed push, built by MessageReceiver.parseMessage; title is private and
 * read only by toString, which prints every field under a NotificationMessageObject label.
 */
package com.dortatec.business.push

import com.dortatec.sdk.coupon.message.MessageType

/**
 * 通知消息实体
 *
 */
class PushMessage(
        private val title: String,
        val content: String,
        val badge: Int,
        val type: MessageType,
        val mailName: String,
        val time: Long) {

    override fun toString(): String {
        return "NotificationMessageObject{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", badge=" + badge +
                ", type=" + type +
                ", mailName='" + mailName + '\'' +
                ", time=" + time +
                '}'
    }
}
