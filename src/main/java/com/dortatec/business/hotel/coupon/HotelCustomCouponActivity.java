/*
 * Screen for sending custom coupons. It shows a back icon, sets a localized title and its layout,
 * and then has an anonymous presenter, which reports this activity as its host, set up a dialog.
 */
package com.dortatec.business.hotel.coupon;

import android.app.Activity;
import android.os.Bundle;

import com.dortatec.business.R;
import com.dortatec.business.base.BaseActivity;

/**
 * 个性化发券界面
 */
public final class HotelCustomCouponActivity extends BaseActivity {

    /**
     * The presenter's only override returns this activity, so the contract's code can reach the
     * host screen.
     */
    private final CustomCouponContract.CustomCouponPresenter activityProvider = new CustomCouponContract.CustomCouponPresenter() {
        @Override
        public Activity getHostActivity() {
            return HotelCustomCouponActivity.this;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackIcon();
        setTitle(getString(R.string.custom_coupon));
        setContentView(R.layout.activity_hotel_custom_coupon);

        // Called last, once the title and the content view are already set.
        activityProvider.initDialog(this);
    }
}
