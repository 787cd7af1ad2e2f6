/*
 * Time ranges for the pay-coupon chart, each pairing a numeric type code with a string resource
 * label that toString resolves, so a constant can be shown directly as text.
 */
package com.dortatec.business.statics.paycoupon;

import android.support.annotation.StringRes;

import com.dortatec.business.R;
import com.dortatec.business.supports.AndroidUtilsKt;

public enum PayCouponChartPeriod {

    YESTERDAY(1, R.string.yesterday),
    SEVEN_DAY(2, R.string.nearly_seven_day),
    MONTH(3, R.string.chart_period_month);

    /**
     * Codes run from 1 to 3 in declaration order.
     */
    private final int type;
    private final int labelText;

    PayCouponChartPeriod(int type, @StringRes int labelText) {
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
