/*
 * Choices for filtering hotel coupons, each pairing a numeric type code with a string resource
 * label; toString returns the resolved label, so a constant can be shown directly as text.
 */
package com.dortatec.business.statics.hotel;

import android.support.annotation.StringRes;

import com.dortatec.business.R;
import com.dortatec.business.supports.AndroidUtilsKt;

public enum HotelCouponType {

    /**
     * ALL takes -1, which stands apart from the codes of the other constants.
     */
    ALL(-1, R.string.all),
    VPL_COUPON(0, R.string.vpl_send_coupon),
    ROOM_NUMBER_COUPON(5, R.string.room_send_coupon),
    ROOM_COUPON(3, R.string.room_get_coupon),
    PMS_COUPON(6, R.string.pms_send_coupon);

    private final int type;
    private final int labelText;

    HotelCouponType(int type, @StringRes int labelText) {
        this.type = type;
        this.labelText = labelText;
    }

    public final int getType() {
        return type;
    }

    public final int getLabelText() {
        return labelText;
    }

    @Override
    public String toString() {
        return AndroidUtilsKt.getString2(labelText);
    }

}
