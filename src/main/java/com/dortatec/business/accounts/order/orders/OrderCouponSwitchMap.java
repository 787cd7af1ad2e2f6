/*
 * Holds one ExtendType table and two CouponType tables. A caller reads the table at a constant's
 * ordinal and branches on the number, with 0 standing for any constant left unset. The blank final
 * CouponType arrays are assigned once in the static block.
 */
package com.dortatec.business.accounts.order.orders;

import com.dortatec.sdk.coupon.coupon.CouponType;
import com.dortatec.sdk.coupon.coupon.ExtendType;

// Maps enum ordinals to the case indices used by switch statements.
@kotlin.Metadata
public final class OrderCouponSwitchMap {
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType;
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$;
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType = new int[ExtendType.values().length];

    static {
        // The ExtendType order here is GENERIC, CUSTOMIZED, PREDEFINED, so CUSTOMIZED reads 2 and
        // PREDEFINED reads 3, the reverse of the ExtendType tables in CommodityDetailSwitchMap.
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType[ExtendType.GENERIC.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType[ExtendType.CUSTOMIZED.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType[ExtendType.PREDEFINED.ordinal()] = 3;
        // TIME through MONEY take 1 to 5 in the listed order; for example, DISCOUNT.ordinal()
        // selects 4.
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType = new int[CouponType.values().length];
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIME.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.PERIOD.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIMES.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.DISCOUNT.ordinal()] = 4;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.MONEY.ordinal()] = 5;
        // A second array with the same numbering, kept apart from the first.
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$ = new int[CouponType.values().length];
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.TIME.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.PERIOD.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.TIMES.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.DISCOUNT.ordinal()] = 4;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.MONEY.ordinal()] = 5;
    }
}
