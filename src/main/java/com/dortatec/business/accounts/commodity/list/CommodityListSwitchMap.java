/*
 * Holds one ExtendType table and two CouponType tables, each indexed by a constant's ordinal and
 * giving the case number a switch branches on. The static block assigns the blank final arrays
 * once, when the class is initialized.
 */
package com.dortatec.business.accounts.commodity.list;

import com.dortatec.sdk.coupon.coupon.CouponType;
import com.dortatec.sdk.coupon.coupon.ExtendType;

// Maps enum ordinals to the case indices used by switch statements.
@kotlin.Metadata
public final class CommodityListSwitchMap {
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType;
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$;
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType = new int[ExtendType.values().length];

    static {
        // Only CUSTOMIZED and PREDEFINED are set, so GENERIC keeps the default 0 and a lookup for
        // GENERIC matches none of the numbered cases.
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType[ExtendType.CUSTOMIZED.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType[ExtendType.PREDEFINED.ordinal()] = 2;
        // Numbers TIME, PERIOD, TIMES, DISCOUNT and MONEY as 1 to 5; any other constant reads 0.
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType = new int[CouponType.values().length];
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIME.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.PERIOD.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIMES.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.DISCOUNT.ordinal()] = 4;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.MONEY.ordinal()] = 5;
        // Same numbering as the table above, held in its own array.
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$ = new int[CouponType.values().length];
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.TIME.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.PERIOD.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.TIMES.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.DISCOUNT.ordinal()] = 4;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.MONEY.ordinal()] = 5;
    }
}
