package com.dortatec.business.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatec.business.R;

/**
 * A statistics card for one coupon type: the type's name, a divider under it (hidden until
 * setDividerVisible(true)) and three figures in a row.
 */
public class StatisticsCouponView extends LinearLayout {

    private final TextView couponTypeView;
    private final View divider;
    private final TitleTextViewVertical daySent;
    private final TitleTextViewVertical monthSent;
    private final TitleTextViewVertical limitType;

    public StatisticsCouponView(Context context) {
        this(context, null);
    }

    public StatisticsCouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatisticsCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.view_statistics_coupon, this);
        couponTypeView = findViewById(R.id.statistics_coupon_type);
        divider = findViewById(R.id.statistics_divider);
        daySent = findViewById(R.id.statistics_day_sent);
        monthSent = findViewById(R.id.statistics_month_sent);
        limitType = findViewById(R.id.statistics_limit_type);
    }

    public void setCouponType(CharSequence couponType) {
        couponTypeView.setText(couponType);
    }

    public void setCouponType(@StringRes int couponType) {
        couponTypeView.setText(couponType);
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The first figure: sent today, or the limit of the period. */
    public TitleTextViewVertical getDaySent() {
        return daySent;
    }

    /** The second figure: sent this month, or sent in the period. */
    public TitleTextViewVertical getMonthSent() {
        return monthSent;
    }

    /** The third figure: what is left of the period's limit. */
    public TitleTextViewVertical getLimitType() {
        return limitType;
    }
}
