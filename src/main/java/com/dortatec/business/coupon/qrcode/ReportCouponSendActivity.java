/*
 * Screen that sets up a coupon report dialog and closes once a send completes. An anonymous view
 * object supplies the host activity, asks the presenter to load the report, and on completion
 * posts an UPDATE_QR_CODE_COUPON event before finishing. The presenter is built around that view
 * in the constructor and unsubscribed in onDestroy.
 */
package com.dortatec.business.coupon.qrcode;

import android.app.Activity;
import android.os.Bundle;

import com.dortatec.business.R;
import com.dortatec.business.base.BaseActivity;
import com.dortatec.business.eventbus.EventBusHelper;
import com.dortatec.business.eventbus.EventCode;
import com.dortatec.business.eventbus.EventMessage;

import kotlin.Metadata;

@Metadata
public final class ReportCouponSendActivity extends BaseActivity {
    /**
     * Field initializers run before the constructor body, so this view already exists when the
     * constructor hands it to the presenter; its callbacks read presenter only when they are
     * invoked.
     */
    private final CouponReportView listener = (CouponReportView) (new CouponReportView.CouponReportBase() {
        @Override
        public Activity getHostActivity() {
            return (Activity) ReportCouponSendActivity.this;
        }

        @Override
        public void onReport() {
            ReportCouponSendActivity.this.presenter.loadCouponReport();
        }

        @Override
        public void onSendComplete() {
            EventBusHelper.post(new EventMessage(EventCode.UPDATE_QR_CODE_COUPON));
            ReportCouponSendActivity.this.finish();
        }
    });
    private final CouponReportPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.create_report);
        this.showBackIcon();
        this.setContentView(R.layout.activity_report_coupon_send);
        this.listener.initDialog((Activity) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the presenter's subscriptions after the superclass teardown, so no pending work
        // calls back into this destroyed screen.
        this.presenter.unsubscribeAll();
    }

    public ReportCouponSendActivity() {
        this.presenter = (CouponReportPresenter) (new CouponReportPresenter.CouponReportPresenterImpl(this.listener));
    }
}
