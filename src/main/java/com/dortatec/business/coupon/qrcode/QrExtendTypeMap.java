/*
 * Builds five static tables when the class loads: two keyed by ExtendType ordinals and three keyed
 * by CouponType ordinals, each turning a constant into a case number. Only the first table has an
 * initializer; the static block creates each of the other four just before filling it. Any
 * constant left unassigned reads 0, and none of the CouponType tables assigns DISCOUNT.
 */
package com.dortatec.business.coupon.qrcode;

import com.dortatec.sdk.coupon.coupon.CouponType;
import com.dortatec.sdk.coupon.coupon.ExtendType;

import kotlin.Metadata;

/**
 * Ordinal lookup tables used by switches over extend types and coupon types.
 */
@Metadata
public final class QrExtendTypeMap {
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType = new int[ExtendType.values().length];
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType;
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$;
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$;
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType$;

    static {
        // Only CUSTOMIZED and PREDEFINED are assigned, so any other ExtendType constant reads 0.
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType[ExtendType.CUSTOMIZED.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType[ExtendType.PREDEFINED.ordinal()] = 2;
        // The first two CouponType tables both place PERIOD before TIME, so PERIOD gives 1 and
        // TIME gives 2 in each.
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType = new int[CouponType.values().length];
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.PERIOD.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIME.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.MONEY.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIMES.ordinal()] = 4;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$ = new int[CouponType.values().length];
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.PERIOD.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.TIME.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.MONEY.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.TIMES.ordinal()] = 4;
        // This third CouponType table uses another order: TIME gives 1 and PERIOD gives 4, while
        // MONEY gives 3 in all three tables.
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$ = new int[CouponType.values().length];
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$[CouponType.TIME.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$[CouponType.TIMES.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$[CouponType.MONEY.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$[CouponType.PERIOD.ordinal()] = 4;
        // Second ExtendType table, with the same contents as the first.
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType$ = new int[ExtendType.values().length];
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType$[ExtendType.CUSTOMIZED.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType$[ExtendType.PREDEFINED.ordinal()] = 2;
    }
}
