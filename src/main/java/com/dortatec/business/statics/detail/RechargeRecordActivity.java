/*
 * Screen for recharge records. An anonymous RecordView supplies this activity as its host and
 * turns refresh into a load through the presenter, and onDestroy releases the presenter's
 * subscriptions.
 */
package com.dortatec.business.statics.detail;

import android.app.Activity;
import android.os.Bundle;

import com.dortatec.business.R;
import com.dortatec.business.base.BaseActivity;

public final class RechargeRecordActivity extends BaseActivity {
    private final RecordView callback = new RecordView.RecordViewBase() {
        @Override
        public Activity getHostActivity() {
            return RechargeRecordActivity.this;
        }

        @Override
        public void refresh() {
            presenter.loadRecords(true);
        }
    };
    /**
     * Declared after callback because it is built from it; callback reads presenter only when
     * refresh runs, and by then the field is set.
     */
    private final RecordPresenter presenter = new RecordPresenter.RecordPresenterImpl(callback);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackIcon();
        setTitle(getResources().getString(R.string.recharge_record));
        setContentView(R.layout.activity_recharge_record);
        callback.initDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribeAll();
    }

}
