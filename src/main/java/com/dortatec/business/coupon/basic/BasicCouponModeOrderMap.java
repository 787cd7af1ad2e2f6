/*
 * Holds two static tables with the same contents, each turning a CouponMode ordinal into a case
 * number; the static block fills both when the class loads.
 */
package com.dortatec.business.coupon.basic;

/**
 * Ordinal lookup tables used by switches over coupon modes.
 */
public final class BasicCouponModeOrderMap {
    public static final int[] $SwitchMap$com$dortatec$business$coupon$basic$CouponMode = new int[CouponMode.values().length];
    /**
     * Declared without an initializer, so the static block creates it only after the first table
     * is filled.
     */
    public static final int[] $SwitchMap$com$dortatec$business$coupon$basic$CouponMode$;

    static {
        // The numbering differs from BasicCouponModeMap: QR_CODE gives 2 here but 3 there, and
        // UNKNOWN gives 3 here but 2 there.
        $SwitchMap$com$dortatec$business$coupon$basic$CouponMode[CouponMode.VPL_MODE.ordinal()] = 1;
        $SwitchMap$com$dortatec$business$coupon$basic$CouponMode[CouponMode.QR_CODE.ordinal()] = 2;
        $SwitchMap$com$dortatec$business$coupon$basic$CouponMode[CouponMode.UNKNOWN.ordinal()] = 3;
        $SwitchMap$com$dortatec$business$coupon$basic$CouponMode$ = new int[CouponMode.values().length];
        $SwitchMap$com$dortatec$business$coupon$basic$CouponMode$[CouponMode.VPL_MODE.ordinal()] = 1;
        $SwitchMap$com$dortatec$business$coupon$basic$CouponMode$[CouponMode.QR_CODE.ordinal()] = 2;
        $SwitchMap$com$dortatec$business$coupon$basic$CouponMode$[CouponMode.UNKNOWN.ordinal()] = 3;
    }
}
