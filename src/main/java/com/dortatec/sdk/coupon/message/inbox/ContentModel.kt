package com.dortatec.sdk.coupon.message.inbox

/**
 * The template parts of a message's content_model: head, body, foot and thead.
 */
class ContentModel(val typeNumber: String?, val authority: String?, val recharge: String?, val restitution: String?)
