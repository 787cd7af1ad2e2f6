/*
 * Holds one static table, filled once when the class loads, that turns a CouponMode ordinal into a
 * small case number.
 */
package com.dortatec.business.coupon.basic;

/**
 * Ordinal lookup table used by switches over coupon modes.
 */
public final class BasicCouponModeMap {
    /**
     * Sized to every CouponMode constant, so any constant indexes in range, and a constant not
     * assigned below keeps 0.
     */
    public static final int[] $SwitchMap$com$dortatec$business$coupon$basic$CouponMode = new int[CouponMode.values().length];

    static {
        $SwitchMap$com$dortatec$business$coupon$basic$CouponMode[CouponMode.VPL_MODE.ordinal()] = 1;
        $SwitchMap$com$dortatec$business$coupon$basic$CouponMode[CouponMode.UNKNOWN.ordinal()] = 2;
        $SwitchMap$com$dortatec$business$coupon$basic$CouponMode[CouponMode.QR_CODE.ordinal()] = 3;
    }
}
