/*
 * Reports a finished send with its limit object and an optional coupon. Both the one-argument form
 * and the static helper end in the two-argument method.
 */
package com.dortatec.business.coupon.generic;

import com.dortatec.business.base.LoadingView;
import com.dortatec.business.coupon.Coupon;
import com.dortatec.sdk.coupon.coupon.LimitObject;

public interface ShowSendCompleteListener extends LoadingView {
    void showSendComplete(LimitObject limitObject, Coupon coupon);

    /**
     * Passes null for the coupon, so implementations must accept a null coupon.
     */
    default void showSendComplete(LimitObject limitObject) {
        showSendComplete(limitObject, null);
    }

    public abstract static class ShowSendCompleteAdapter extends LoadingView.LoadingViewImpl implements ShowSendCompleteListener {
    }

    public static final class ShowSendCompleteDefaults {
        // Applies the default value of the optional coupon argument when bit 2 of the mask is set.
        public static void showSendComplete(ShowSendCompleteListener listener, LimitObject limitObject, Coupon coupon, int mask, Object handler) {
            // A non-null handler always throws. Otherwise the 2 bit picks the default: with mask
            // 3, 3 & 2 = 2, so the coupon becomes null, while mask 1 keeps the coupon that was
            // given.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showSendComplete");
            } else {
                if ((mask & 2) != 0) {
                    coupon = (Coupon) null;
                }

                listener.showSendComplete(limitObject, coupon);
            }
        }
    }
}
