/*
 * Fills two identical tables that map each of the five listed CouponType constants, by ordinal, to
 * branch numbers 1 to 5. Any constant not listed keeps 0. Both tables are built in the static
 * block when the class loads, so they are ready before any switch reads them.
 */
package com.dortatec.business.accounts.account;

import com.dortatec.sdk.coupon.coupon.CouponType;

/**
 * CouponType 枚举序号到 when 分支的映射
 */
@kotlin.Metadata
public final class CouponTypeSwitchMap {
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType = new int[CouponType.values().length];
    /**
     * This field has no initializer, so as a static final it must be assigned exactly once in the
     * static block below.
     */
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$;

    static {
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIME.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.TIMES.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.PERIOD.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.MONEY.ordinal()] = 4;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType[CouponType.DISCOUNT.ordinal()] = 5;
        // Sizing by values().length makes every ordinal a valid index, even for constants this
        // block does not number.
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$ = new int[CouponType.values().length];
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.TIME.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.TIMES.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.PERIOD.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.MONEY.ordinal()] = 4;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$[CouponType.DISCOUNT.ordinal()] = 5;
    }
}
