/*
 * Order operation types, each carrying the integer code read through getValue: CANCEL is 1 and
 * DELETE is 2.
 */
package com.dortatec.sdk.coupon.order;

import kotlin.Metadata;

/**
 * Description: 订单操作类型
 */
@Metadata
public enum OrderOperation {

    CANCEL(1),
    DELETE(2);

    private final int value;

    OrderOperation(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
