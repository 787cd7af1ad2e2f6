/*
 * Holds a message's insert time and one form of content. The ContentModel constructor leaves
 * content null, and the String constructor leaves contentModel null, so exactly one of the two is
 * set.
 */
package com.dortatec.sdk.coupon.message.inbox

/**
 * 消息内容：模板内容或纯文本内容
 */

class MessageBody {
    val insertTime: Long
    val contentModel: ContentModel?
    val content: String?

    constructor(insertTime: Long, contentModel: ContentModel) {
        this.insertTime = insertTime
        this.contentModel = contentModel
        this.content = null
    }

    constructor(insertTime: Long, content: String) {
        this.insertTime = insertTime
        this.contentModel = null
        this.content = content
    }
}
