/*
 * Shows a coupon-record list for one meeting that supports pull-to-refresh and load-more. The
 * constructor builds an anonymous CouponRecordView whose refresh and load-more callbacks forward
 * to a CouponRecordPresenter created around that same view, so the view and the presenter
 * reference each other. The meeting id comes from the launching intent in onCreate and is read
 * each time a callback fires, not captured when the view is built.
 */
package com.dortatec.business.meeting.getcoupon;

import android.app.Activity;
import android.os.Bundle;

import com.dortatec.business.R;
import com.dortatec.business.base.BaseActivity;

public final class GetCouponRecordActivity
  extends BaseActivity
{
  /**
   * Zero until onCreate reads the intent, and it stays zero when the extra is absent.
   */
  private long meetingId;
  private final CouponRecordView refreshHelper;
  private final CouponRecordPresenter recordPresenter;
  
  public GetCouponRecordActivity()
  {
    CouponRecordView recordView = (CouponRecordView)new CouponRecordView.CouponRecordViewBase()
    {
      @Override
      public Activity getHostActivity()
      {
        return (Activity)GetCouponRecordActivity.this;
      }
      
      @Override
      public void onLoadMore()
      {
        GetCouponRecordActivity.getRecordPresenter(GetCouponRecordActivity.this).loadMoreRecords(GetCouponRecordActivity.getMeetingId(GetCouponRecordActivity.this));
      }
      
      @Override
      public void onRefresh2()
      {
        GetCouponRecordActivity.getRecordPresenter(GetCouponRecordActivity.this).refreshRecords(GetCouponRecordActivity.getMeetingId(GetCouponRecordActivity.this));
      }
    };
    this.refreshHelper = recordView;
    this.recordPresenter = ((CouponRecordPresenter)new CouponRecordPresenter.CouponRecordPresenterImpl(recordView));
  }
  
  public static final CouponRecordPresenter getRecordPresenter(GetCouponRecordActivity activity)
  {
    return activity.recordPresenter;
  }
  
  public static final long getMeetingId(GetCouponRecordActivity activity)
  {
    return activity.meetingId;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    showBackIcon();
    setContentView(R.layout.layout_simple_refresh_load);
    setTitle((CharSequence)getString(R.string.get_coupon_record));
    // Set before initDialog, so a refresh started from the view passes this id rather than zero.
    this.meetingId = getIntent().getLongExtra("meeting_id", 0L);
    this.refreshHelper.initDialog((Activity)this);
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    this.recordPresenter.unsubscribeAll();
  }
}
