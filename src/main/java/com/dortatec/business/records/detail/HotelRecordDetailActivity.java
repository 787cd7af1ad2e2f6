/*
 * Shows statistics for one coupon by pairing a CouponStatisticsPresenter with a CouponDetailView
 * implementation created in the constructor. Layout and dialog setup happen in onCreate, and
 * loading starts in onStart using the couponId intent extra.
 */
package com.dortatec.business.records.detail;

import android.app.Activity;
import android.os.Bundle;

import com.dortatec.business.R;
import com.dortatec.business.base.BaseActivity;

public final class HotelRecordDetailActivity
  extends BaseActivity
{
  private final CouponStatisticsPresenter detailPresenter;
  private final CouponDetailView.CouponDetailViewImpl detailView;
  
  public HotelRecordDetailActivity()
  {
    // Only the host activity is overridden; all other behaviour comes from CouponDetailViewImpl.
    CouponDetailView.CouponDetailViewImpl view = new CouponDetailView.CouponDetailViewImpl()
    {
      @Override
      public Activity getHostActivity()
      {
        return (Activity)HotelRecordDetailActivity.this;
      }
    };
    this.detailView = view;
    this.detailPresenter = ((CouponStatisticsPresenter)new CouponStatisticsPresenter.CouponStatisticsPresenterImpl((CouponDetailView)view));
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_hotel_record_detail);
    this.detailView.initDialog((Activity)this);
    setTitle(R.string.record_detail);
    showBackIcon();
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    this.detailPresenter.unsubscribeAll();
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
    // onStart runs every time the screen returns to the foreground, so the statistics are reloaded
    // each time; when the extra is missing, -1 is passed as the id.
    this.detailPresenter.loadStatistics(getIntent().getLongExtra("couponId", -1L));
  }
}
