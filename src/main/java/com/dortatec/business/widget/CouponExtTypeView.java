/*
 * A small tag with white text that labels a coupon's extend type using a coloured rounded
 * background and a matching string. The constructor fixes the text colour, a 9 sp size and 3 dp by
 * 2 dp padding, and setExtendType picks the background and the text.
 */
package com.dortatec.business.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dortatec.business.R;
import com.dortatec.business.supports.DensityUtils;
import com.dortatec.sdk.coupon.coupon.ExtendType;

/**
 * 优惠券类型标签
 */
public class CouponExtTypeView extends TextView {
    public CouponExtTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponExtTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout editor preview has no data, so it shows the GENERIC style.
        if (isInEditMode()) {
            setExtendType(ExtendType.GENERIC);
        }
        setTextColor(Color.WHITE);
        setPadding(DensityUtils.dpToPx(context, 3), DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, 3), DensityUtils.dpToPx(context, 2));
        setTextSize(9);
    }

    public final void setExtendType(ExtendType type) {
        int bkgRes = R.drawable.bg_corner_green;
        int textRes = R.string.coupon_common_kind;
        // Only PREDEFINED (yellow) and CUSTOMIZED (red) change the defaults; every other type
        // keeps the green common-kind style.
        switch (type) {
            case PREDEFINED:
                bkgRes = R.drawable.bg_corner_yellow;
                textRes = R.string.coupon_pre_kind;
                break;
            case CUSTOMIZED:
                bkgRes = R.drawable.bg_corner_red;
                textRes = R.string.coupon_custom_kind;
                break;
        }
        setBackgroundResource(bkgRes);
        setText(textRes);
    }
}
