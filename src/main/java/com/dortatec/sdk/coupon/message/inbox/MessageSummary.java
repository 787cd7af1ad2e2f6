/*
 * Immutable summary of announcement messages, holding a count and a MessageBody that are both
 * fixed by the constructor and read only through getters.
 */
package com.dortatec.sdk.coupon.message.inbox;

import kotlin.Metadata;

/**
 * 公告消息汇总
 */
@Metadata
public final class MessageSummary {

    private final int count;

    private final MessageBody list;

    public MessageSummary(int count, MessageBody list) {
        this.count = count;
        this.list = list;
    }

    public final int getCount() {
        return this.count;
    }

    public final MessageBody getList() {
        return this.list;
    }
}
