package com.dortatec.sdk.coupon.message;

import com.dortatec.sdk.coupon.PaginationParams;

import kotlin.Metadata;

@Metadata
public final class MessageParams extends PaginationParams {

    /**
     * @param noticeType 消息列表样式 1:进店消息  2:优惠券消息    3:其他消息    4:积分消息    5:停车消息
     */
    public final MessageParams noticeType(int noticeType) {
        // Sent under notice_type, the same key that SignParams.noteType writes.
        put("notice_type", noticeType);
        return this;
    }

}
