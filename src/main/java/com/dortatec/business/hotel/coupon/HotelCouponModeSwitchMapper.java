/*
 * Keeps a lookup table, sized to the HotelCouponMode constant count, where ROOM_MODE's ordinal
 * holds case 1, VPL_MODE's holds case 2, and unset entries remain 0.
 */
package com.dortatec.business.hotel.coupon;

/**
 * Maps {@link HotelCouponMode} values to switch case indexes.
 */
public final class HotelCouponModeSwitchMapper {

    public static final int[] $SwitchMap$com$dortatec$business$hotel$coupon$HotelCouponMode = new int[HotelCouponMode.values().length];

    static {
        $SwitchMap$com$dortatec$business$hotel$coupon$HotelCouponMode[HotelCouponMode.ROOM_MODE.ordinal()] = 1;
        $SwitchMap$com$dortatec$business$hotel$coupon$HotelCouponMode[HotelCouponMode.VPL_MODE.ordinal()] = 2;
    }
}
