/*
 * Pairs each payment method accepted when creating an online order with the integer code sent in
 * requests, and maps codes back to constants.
 */
package com.dortatec.sdk.coupon.order;

import java.io.Serializable;

import kotlin.Metadata;

/**
 * Description: 创建线上订单的时候使用的支付方式
 *
 */
@Metadata
public enum OrderCreatePayType implements Serializable {

    WECHATPAY(2),
    ALIPAY(3);

    private final int type;

    OrderCreatePayType(int type) {
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }

    public final OrderCreatePayType valueOf(int value) {
        switch (value) {
            case 2:
                return WECHATPAY;
            case 3:
                return ALIPAY;
            // Unknown codes, such as 0 or 7, fall back to WECHATPAY instead of failing.
            default:
                return WECHATPAY;
        }
    }
}
