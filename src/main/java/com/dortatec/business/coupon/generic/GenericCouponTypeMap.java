/*
 * Keeps one static table, filled when the class loads, that turns a CouponType ordinal into a case
 * number.
 */
package com.dortatec.business.coupon.generic;

import com.dortatec.sdk.coupon.coupon.CouponType;

/**
 * Ordinal lookup table used by switches over coupon types.
 */
public final class GenericCouponTypeMap {
    /**
     * Sized to every CouponType constant; DISCOUNT is assigned in other tables but not here, so it
     * reads 0.
     */
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType = new int[CouponType.values().length];

    static {
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIME.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.PERIOD.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.MONEY.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIMES.ordinal()] = 4;
    }
}
