/*
 * Hosts a coupon record detail screen whose view and presenter are wired together in the
 * constructor. The anonymous CouponDetailViewBase returns this activity as its host and forwards
 * each loadCouponDetail id to the presenter's fetchCouponDetail, so the view decides when details
 * are fetched and for which id; nothing here reads the intent.
 */
package com.dortatec.business.meeting.getcoupon;

import android.app.Activity;
import android.os.Bundle;

import com.dortatec.business.R;
import com.dortatec.business.base.BaseActivity;

public final class GetCouponRecordDetailActivity
  extends BaseActivity
{
  private final CouponDetailPresenter detailPresenter;
  private final CouponDetailView.CouponDetailViewBase detailView;
  
  public GetCouponRecordDetailActivity()
  {
    CouponDetailView.CouponDetailViewBase view = new CouponDetailView.CouponDetailViewBase()
    {
      @Override
      public Activity getHostActivity()
      {
        return (Activity)GetCouponRecordDetailActivity.this;
      }
      
      @Override
      public void loadCouponDetail(long id)
      {
        GetCouponRecordDetailActivity.getDetailPresenter(GetCouponRecordDetailActivity.this).fetchCouponDetail(id);
      }
    };
    this.detailView = view;
    this.detailPresenter = ((CouponDetailPresenter)new CouponDetailPresenter.CouponDetailPresenterImpl((CouponDetailView)view));
  }
  
  public static final CouponDetailPresenter getDetailPresenter(GetCouponRecordDetailActivity activity)
  {
    return activity.detailPresenter;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_get_coupon_record_detail);
    this.detailView.initDialog((Activity)this);
    setTitle(R.string.record_detail);
    showBackIcon();
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Runs after the base teardown, and the presenter was assigned in the constructor, so it is
    // never null here.
    this.detailPresenter.unsubscribeAll();
  }
}
