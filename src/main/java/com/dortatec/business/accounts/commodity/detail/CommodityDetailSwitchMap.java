/*
 * Holds five lookup tables, two for ExtendType and three for CouponType, each sized to its enum's
 * constant count and indexed by ordinal. The static block fills them once when the class is
 * initialized, and a caller reads table[constant.ordinal()] and branches on the number it gets.
 * Values start at 1, so 0 marks a constant with no listed case.
 */
package com.dortatec.business.accounts.commodity.detail;

import com.dortatec.sdk.coupon.coupon.CouponType;
import com.dortatec.sdk.coupon.coupon.ExtendType;

import kotlin.Metadata;

// Maps enum ordinals to the case indices used by switch statements.
@Metadata
public final class CommodityDetailSwitchMap {
    /**
     * Declared without a value, like the other blank finals here, so the static block must assign
     * it exactly once before class initialization ends.
     */
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType;
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$;
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$;
    /**
     * Created at declaration, which runs before the static block, so the block can write its slots
     * without allocating it first.
     */
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType = new int[ExtendType.values().length];
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType$;

    static {
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType[ExtendType.GENERIC.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType[ExtendType.PREDEFINED.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType[ExtendType.CUSTOMIZED.ordinal()] = 3;
        // Same numbering as the first ExtendType table but a separate array, so a change to one
        // leaves the other as it is.
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType$ = new int[ExtendType.values().length];
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType$[ExtendType.GENERIC.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType$[ExtendType.PREDEFINED.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType$[ExtendType.CUSTOMIZED.ordinal()] = 3;
        // Each listed CouponType constant gets a number from 1 to 5; for example, PERIOD.ordinal()
        // selects 2.
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType = new int[CouponType.values().length];
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIME.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.PERIOD.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIMES.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.DISCOUNT.ordinal()] = 4;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.MONEY.ordinal()] = 5;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$ = new int[CouponType.values().length];
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.TIME.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.PERIOD.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.TIMES.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.DISCOUNT.ordinal()] = 4;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.MONEY.ordinal()] = 5;
        // Same five constants as the two tables above, but TIMES and PERIOD swap places and so do
        // MONEY and DISCOUNT: TIMES reads 2 here instead of 3, and MONEY reads 4 instead of 5.
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$ = new int[CouponType.values().length];
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$[CouponType.TIME.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$[CouponType.TIMES.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$[CouponType.PERIOD.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$[CouponType.MONEY.ordinal()] = 4;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$$[CouponType.DISCOUNT.ordinal()] = 5;
    }
}
