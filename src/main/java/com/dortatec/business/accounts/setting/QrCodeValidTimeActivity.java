/*
 * Screen for the QR code's valid time. The view helper forwards load and save requests to a
 * QrCodeSettingPresenter, and that presenter is built around the same helper. The presenter's
 * pending work is cancelled when the activity is destroyed.
 */
package com.dortatec.business.accounts.setting;

import android.app.Activity;
import android.os.Bundle;

import com.dortatec.business.R;
import com.dortatec.business.base.BaseActivity;

public final class QrCodeValidTimeActivity extends BaseActivity {
    private final QrCodeValidTimeView.QrCodeValidTimeViewImpl activityHelper = new QrCodeValidTimeView.QrCodeValidTimeViewImpl() {
        @Override
        public Activity getHostActivity() {
            return QrCodeValidTimeActivity.this;
        }

        @Override
        public void saveValidTime(int validTime) {
            presenter.changeQrCodeValidPeriod(validTime);
        }

        @Override
        public void loadValidTime() {
            presenter.loadQrCodeInfo();
        }
    };
    /**
     * This field must stay below activityHelper, because field initializers run in textual order
     * and moving it up would pass null to the presenter. The helper's callbacks read presenter
     * only after construction, when it is already set.
     */
    private final QrCodeSettingContract presenter = new QrCodeSettingContract.QrCodeSettingPresenter(activityHelper);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackIcon();
        setTitle(R.string.my_qrcode_period);
        setContentView(R.layout.activity_qrcode_valid_time);
        activityHelper.initDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribeAll();
    }
}
