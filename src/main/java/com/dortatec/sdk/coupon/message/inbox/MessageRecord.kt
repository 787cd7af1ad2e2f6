package com.dortatec.sdk.coupon.message.inbox

/**
 * 消息记录
 */

class MessageRecord(val insertTime: Long, val contentModel: ContentModel, val content: String)
