/*
 * Holds one table that turns a CouponType constant into a small case number: a caller reads the
 * table at the constant's ordinal and branches on the result.
 */
package com.dortatec.business.accounts.balance;

import com.dortatec.sdk.coupon.coupon.CouponType;

// Maps enum ordinals to the case indices used by switch statements.
@kotlin.Metadata
public final class CouponTypeSwitchMap {
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType = new int[CouponType.values().length];

    static {
        // PERIOD is not listed, so its slot keeps the int default 0, which matches none of the
        // numbered cases.
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIME.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.MONEY.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIMES.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.DISCOUNT.ordinal()] = 4;
    }
}
