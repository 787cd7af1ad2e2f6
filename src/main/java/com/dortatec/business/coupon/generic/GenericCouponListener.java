/*
 * Callback that receives a coupon code, paired with an abstract adapter built on
 * LoadingView.LoadingViewImpl.
 */
package com.dortatec.business.coupon.generic;

import com.dortatec.business.base.LoadingView;

public interface GenericCouponListener extends LoadingView {
    void onCouponCode(String code);

    public abstract static class GenericCouponAdapter extends LoadingView.LoadingViewImpl implements GenericCouponListener {
    }
}
