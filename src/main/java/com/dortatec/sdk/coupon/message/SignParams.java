package com.dortatec.sdk.coupon.message;

import com.dortatec.sdk.coupon.JSONParams;

import kotlin.Metadata;

@Metadata
public final class SignParams extends JSONParams {
    /**
     * 公告列表消息类型   参数说明	名称	未读消息数量
     * 1:进店消息  1
     * 2:优惠券消息    2
     * 3:其他消息    3
     * 4:积分消息    4
     * 5:停车消息    5
     *
     * @param type 公告列表消息类型
     */
    public final SignParams noteType(int type) {
        // The method is named noteType but writes notice_type.
        put("notice_type", type);
        return this;
    }

    /**
     * 是否进行消息记录的签收   1:是 0:否
     *
     * @param sign 是否签收
     */
    public final SignParams sign(int sign) {
        // Pass 1 to sign for the records or 0 to leave them unsigned.
        put("sign", sign);
        return this;
    }
}
