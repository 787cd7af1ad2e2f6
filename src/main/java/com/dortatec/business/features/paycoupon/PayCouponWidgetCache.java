/*
 * Process-wide cache of title fragments keyed by an integer type code. getWidget builds the
 * fragment for a code on first request and returns that same instance afterwards, until clear()
 * empties the cache. The map is static, so every caller going through INSTANCE shares it.
 */
package com.dortatec.business.features.paycoupon;

import android.util.SparseArray;

import com.dortatec.business.features.paycoupon.config.PayCouponConfigFragment;
import com.dortatec.business.features.paycoupon.a.FeatureDetailFragment;
import com.dortatec.business.statics.paycoupon.PayCouponStaticFragment;
import com.dortatec.business.widget.TitleFragment;

import kotlin.NoWhenBranchMatchedException;

public final class PayCouponWidgetCache {

    public static final PayCouponWidgetCache INSTANCE = new PayCouponWidgetCache();

    private final static SparseArray<TitleFragment> widgetCache = new SparseArray<>();

    private PayCouponWidgetCache() {
    }

    public TitleFragment getWidget(int typeCode) {
        TitleFragment fragment = widgetCache.get(typeCode);
        if (fragment == null) {
            // The code is mapped to a PayCouponType; any type other than DETAIL, CONFIG or STATIC
            // throws NoWhenBranchMatchedException and nothing is cached.
            PayCouponType type = PayCouponType.Companion.fromValue(typeCode);
            switch (type) {
                case DETAIL: {
                    fragment = new FeatureDetailFragment();
                    break;
                }
                case CONFIG: {
                    fragment = new PayCouponConfigFragment();
                    break;
                }
                case STATIC: {
                    fragment = new PayCouponStaticFragment();
                    break;
                }
                default:
                    throw new NoWhenBranchMatchedException();
            }
            widgetCache.put(typeCode, fragment);
        }
        return fragment;
    }

    public void clear() {
        widgetCache.clear();
    }
}
