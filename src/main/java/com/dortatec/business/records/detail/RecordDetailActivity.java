/*
 * Loads and shows the detail of one coupon record. The view is created in the constructor and
 * handed to the presenter, onCreate sets up the layout, dialog, title and back icon, and onStart
 * asks the presenter for the record named by the couponId extra.
 */
package com.dortatec.business.records.detail;

import android.app.Activity;
import android.os.Bundle;

import com.dortatec.business.R;
import com.dortatec.business.base.BaseActivity;

/**
 * Detail screen for a coupon record. It pairs CouponDetailPresenter with a CouponDetailView2.
 */
public final class RecordDetailActivity
  extends BaseActivity
{
  private final CouponDetailPresenter detailPresenter;
  private final CouponDetailView2.CouponDetailViewBase detailView;
  
  public RecordDetailActivity()
  {
    CouponDetailView2.CouponDetailViewBase view = new CouponDetailView2.CouponDetailViewBase()
    {
      @Override
      public Activity getHostActivity()
      {
        return (Activity)RecordDetailActivity.this;
      }
    };
    this.detailView = view;
    this.detailPresenter = ((CouponDetailPresenter)new CouponDetailPresenter.CouponDetailPresenterImpl((CouponDetailView2)view));
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_record_detail);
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
    // Because this runs in onStart, the detail is fetched again each time the screen becomes
    // visible; when the extra is missing, the id passed is -1.
    this.detailPresenter.loadDetail(getIntent().getLongExtra("couponId", -1L));
  }
}
