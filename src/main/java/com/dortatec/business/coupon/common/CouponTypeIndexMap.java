/*
 * Builds four static lookup tables when the class loads, three keyed by the SDK CouponType ordinal
 * and one keyed by the BasicCouponType ordinal, each turning a constant into a small case number.
 * Each array is sized to its enum's constant count, so indexing with any constant stays in range,
 * and a constant left unassigned reads 0. The second and fourth tables hold the same numbers,
 * while the first orders TIME and PERIOD the other way and leaves DISCOUNT out.
 */
package com.dortatec.business.coupon.common;

import com.dortatec.business.supports.BasicCouponType;
import com.dortatec.sdk.coupon.coupon.CouponType;

/**
 * Ordinal lookup tables used by switches over coupon types.
 */
public final class CouponTypeIndexMap {
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType = new int[CouponType.values().length];
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$;
    public static final int[] $SwitchMap$com$dortatec$business$supports$BasicCouponType;
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$;

    static {
        // In this first table TIME gives 3 and PERIOD gives 4, and DISCOUNT is never assigned, so
        // it reads 0 here.
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.MONEY.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIMES.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIME.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.PERIOD.ordinal()] = 4;
        // From this table on, PERIOD and TIME swap places, so PERIOD gives 3 and TIME gives 4, and
        // DISCOUNT gets 5.
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$ = new int[CouponType.values().length];
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.MONEY.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.TIMES.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.PERIOD.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.TIME.ordinal()] = 4;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.DISCOUNT.ordinal()] = 5;
        // Keyed by BasicCouponType ordinals rather than CouponType, and sized to that enum; its
        // four named constants use the same 1 to 4 numbering as the table above.
        $SwitchMap$com$dortatec$business$supports$BasicCouponType = new int[BasicCouponType.values().length];
        $SwitchMap$com$dortatec$business$supports$BasicCouponType[BasicCouponType.MONEY.ordinal()] = 1;
        $SwitchMap$com$dortatec$business$supports$BasicCouponType[BasicCouponType.TIMES.ordinal()] = 2;
        $SwitchMap$com$dortatec$business$supports$BasicCouponType[BasicCouponType.PERIOD.ordinal()] = 3;
        $SwitchMap$com$dortatec$business$supports$BasicCouponType[BasicCouponType.TIME.ordinal()] = 4;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$ = new int[CouponType.values().length];
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$[CouponType.MONEY.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$[CouponType.TIMES.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$[CouponType.PERIOD.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$[CouponType.TIME.ordinal()] = 4;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$[CouponType.DISCOUNT.ordinal()] = 5;
    }
}
