/*
 * Keeps one static table, built when the class loads, that turns a CouponType ordinal into a case
 * number.
 */
package com.dortatec.business.coupon.qrcode;

import com.dortatec.sdk.coupon.coupon.CouponType;

import kotlin.Metadata;

/**
 * Ordinal lookup table used by switches over coupon types.
 */
@Metadata
public final class QrCouponTypeMap {
    /**
     * This table uses the same 1 to 4 numbering as GenericCouponTypeMap but also assigns DISCOUNT
     * the value 5; any constant not assigned reads 0.
     */
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType = new int[CouponType.values().length];

    static {
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIME.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.PERIOD.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.MONEY.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIMES.ordinal()] = 4;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.DISCOUNT.ordinal()] = 5;
    }
}
