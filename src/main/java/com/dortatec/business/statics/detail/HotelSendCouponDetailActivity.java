/*
 * Screen that lists coupon-sending records: it sets its title, shows a back icon, and places a
 * RecordListFragment built from default CouponRecordParams into its workspace.
 */
package com.dortatec.business.statics.detail;

import android.os.Bundle;

import com.dortatec.business.R;
import com.dortatec.business.base.BaseFragment;
import com.dortatec.business.base.WorkspaceActivity;
import com.dortatec.business.records.RecordListFragment;
import com.dortatec.sdk.coupon.coupon.params.CouponRecordParams;

public final class HotelSendCouponDetailActivity extends WorkspaceActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.send_coupon_record);
        showBackIcon();
        // The factory result is cast because showWorkspace is given a BaseFragment.
        BaseFragment fragment = (BaseFragment) RecordListFragment.FACTORY
                .newInstance(new CouponRecordParams());
        showWorkspace(fragment);
    }

}
