/*
 * Defines the view contract for sending a coupon: a loading view plus a completion callback that
 * receives the limit result and an optional item.
 */
package com.dortatec.business.sixnew.coupon;

import com.dortatec.business.base.LoadingView;
import com.dortatec.business.sixnew.entity.CouponItem;
import com.dortatec.sdk.coupon.coupon.LimitObject;

public abstract interface CouponSendView
  extends LoadingView
{
  public abstract void showSendComplete(LimitObject limitObject, CouponItem.Item item);

  default void showSendComplete(LimitObject limitObject) {
    showSendComplete(limitObject, null);
  }
  
  /**
   * Takes its loading behaviour from LoadingViewImpl and leaves showSendComplete to concrete
   * subclasses.
   */
  public static abstract class BaseCouponSendView
    extends LoadingView.LoadingViewImpl
    implements CouponSendView
  {}
  
  public static final class DefaultImpls
  {
    // Applies the default (null) for the item argument when its bit is set in the mask.
    public static void showSendComplete(CouponSendView view, LimitObject limitObject, CouponItem.Item item, int defaultsMask, Object marker)
    {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showSendComplete");
      }
      // Bit 0x2 marks the item argument: a mask of 2 replaces any passed item with null, while a
      // mask of 0 keeps it.
      if ((defaultsMask & 0x2) != 0) {
        item = null;
      }
      view.showSendComplete(limitObject, item);
    }
  }
}
