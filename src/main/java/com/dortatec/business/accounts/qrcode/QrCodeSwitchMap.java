/*
 * Maps each CouponType to a case number through an int array indexed by ordinal(), filled once
 * when the class loads. Its order (MONEY 3, TIMES 4, DISCOUNT 5) differs from the CouponType
 * tables in CouponSwitchMaps, so case labels from one do not fit the other.
 */
package com.dortatec.business.accounts.qrcode;

import com.dortatec.sdk.coupon.coupon.CouponType;

public final class QrCodeSwitchMap {
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType = new int[CouponType.values().length];

    static {
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIME.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.PERIOD.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.MONEY.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIMES.ordinal()] = 4;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.DISCOUNT.ordinal()] = 5;
    }
}
