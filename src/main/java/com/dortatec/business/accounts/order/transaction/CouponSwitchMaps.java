/*
 * Holds five lookup tables, each an int array indexed by an enum constant's ordinal(), that turn
 * an ExtendType, OrderStatus or CouponType into a small case number (1, 2, 3...) for int-based
 * switch statements. All arrays are filled once in the static initializer when the class is first
 * loaded. Each is sized from values().length, so it has one slot per constant. Any constant not
 * assigned below reads as 0, the default for int arrays, which a switch sends to its default
 * branch.
 */
package com.dortatec.business.accounts.order.transaction;

import com.dortatec.sdk.coupon.coupon.CouponType;
import com.dortatec.sdk.coupon.coupon.ExtendType;
import com.dortatec.sdk.coupon.order.OrderStatus;

public final class CouponSwitchMaps {
    /**
     * Created at its declaration, which runs before the static block, so the block can fill it
     * directly. The mapping is CUSTOMIZED 1, PREDEFINED 2, GENERIC 3.
     */
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType = new int[ExtendType.values().length];
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$order$OrderStatus;
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType;
    /**
     * Holds the same CouponType numbering as the table above (TIME 1 through MONEY 5), so either
     * table works with identical case labels.
     */
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$coupon$CouponType$;
    public static final int[] $SwitchMap$com$dortatec$sdk$coupon$order$OrderStatus$;

    static {
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType[ExtendType.CUSTOMIZED.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType[ExtendType.PREDEFINED.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$coupon$ExtendType[ExtendType.GENERIC.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$order$OrderStatus = new int[OrderStatus.values().length];
        $SwitchMap$com$dortatec$sdk$coupon$order$OrderStatus[OrderStatus.UNPAY.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$order$OrderStatus[OrderStatus.PAID.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$order$OrderStatus[OrderStatus.SUCCESS.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$order$OrderStatus[OrderStatus.FAIL.ordinal()] = 4;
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
        // This table numbers the statuses differently from the OrderStatus table: FAIL is 1 here
        // but 4 there, and UNPAY is 4 here but 1 there. A case label therefore only holds against
        // the table it was written for.
        $SwitchMap$com$dortatec$sdk$coupon$order$OrderStatus$ = new int[OrderStatus.values().length];
        $SwitchMap$com$dortatec$sdk$coupon$order$OrderStatus$[OrderStatus.FAIL.ordinal()] = 1;
        $SwitchMap$com$dortatec$sdk$coupon$order$OrderStatus$[OrderStatus.PAID.ordinal()] = 2;
        $SwitchMap$com$dortatec$sdk$coupon$order$OrderStatus$[OrderStatus.SUCCESS.ordinal()] = 3;
        $SwitchMap$com$dortatec$sdk$coupon$order$OrderStatus$[OrderStatus.UNPAY.ordinal()] = 4;
    }
}
