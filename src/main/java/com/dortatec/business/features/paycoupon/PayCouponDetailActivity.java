/*
 * Detail screen for one pay coupon, chosen by the "id" intent extra and loaded by the presenter.
 * viewCallback and presenter refer to each other: the callback's unsubscribeAll passes the current
 * couponId to presenter.onAddSuccess. The callback also drives a player that is released on pause
 * and blocks the back key while it plays.
 */
package com.dortatec.business.features.paycoupon;

import android.app.Activity;
import android.os.Bundle;

import com.dortatec.business.R;
import com.dortatec.business.base.BaseActivity;

public final class PayCouponDetailActivity extends BaseActivity {

    /**
     * Declared before presenter so it is already assigned when the presenter is built with it; its
     * methods read presenter and couponId only when called.
     */
    private final FeatureDetailView.FeatureDetailViewImpl viewCallback = new FeatureDetailView.FeatureDetailViewImpl(){

        @Override
        public Activity getHostActivity() {
            return PayCouponDetailActivity.this;
        }

        @Override
        public void unsubscribeAll() {
            presenter.onAddSuccess(couponId);
        }
    };

    private final PayCouponPresenter presenter =
            new PayCouponPresenter.PayCouponPresenterImpl(viewCallback);

    private int couponId;

    private void initView() {
        setTitle(R.string.advanced_features);
        showBackIcon();
    }

    @Override
    public void onBackPressed() {
        if(!viewCallback.isPlaying()){
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(R.layout.activity_pay_coupon_detail);

        viewCallback.initDialog(this);

        // Falls back to -1 when no "id" extra was passed.
        couponId = getIntent().getIntExtra("id", -1);
        presenter.loadConfig(couponId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribeAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewCallback.releasePlayer();
    }
}
