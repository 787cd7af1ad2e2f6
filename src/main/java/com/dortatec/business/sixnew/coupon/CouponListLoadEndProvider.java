/*
 * Load-more footer for coupon lists that supplies the coupon list's own load-complete view id.
 */
package com.dortatec.business.sixnew.coupon;

import com.dortatec.business.R;
import com.dortatec.business.widget.loadmore.CustomLoadMoreView;

public final class CouponListLoadEndProvider
  extends CustomLoadMoreView
{
  @Override
  protected int getLoadEndViewId()
  {
    return R.id.load_complete_coupon_list;
  }
}
