/*
 * Screen for the details of sent coupons: it shows a back icon and a title, inflates the detail
 * layout and passes itself to dialog setup through a view callback whose host activity is this
 * screen.
 */
package com.dortatec.business.statics.paycoupon;

import android.app.Activity;
import android.os.Bundle;

import com.dortatec.business.R;
import com.dortatec.business.base.BaseActivity;
import com.dortatec.business.supports.AndroidUtilsKt;

public final class SendCouponDetailActivity extends BaseActivity {

    private final SendCouponDetailView callback = new SendCouponDetailView.SendCouponDetailViewImpl() {
        @Override
        public Activity getHostActivity() {
            return SendCouponDetailActivity.this;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackIcon();
        setTitle(AndroidUtilsKt.getString2(R.string.send_coupon_detail));
        setContentView(R.layout.activity_pay_coupon_record_detail);
        // Runs after setContentView, once the layout is in place.
        callback.initDialog(this);
    }

}
