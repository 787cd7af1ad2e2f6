/*
 * Immutable parking fee returned by chargeGet, fixed at construction; for example, an amount of
 * 1500 fen is 15.00 yuan.
 */
package com.dortatec.sdk.coupon.plate;

import kotlin.Metadata;

/**
 * Description: 停车费用
 */
@Metadata
public final class PlateCharge {

    /**
     * 费用 - 总额，单位：分
     */
    private final int amount;

    public PlateCharge(int amount) {
        this.amount = amount;
    }

    public final int getAmount() {
        return this.amount;
    }
}
