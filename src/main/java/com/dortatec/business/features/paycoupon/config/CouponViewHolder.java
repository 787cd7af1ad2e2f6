/*
 * View holder used by PayCouponConfigAdapter for both its header row and its swipe-to-delete
 * coupon rows. Every holder keeps the inflated row as rootView. Only non-header holders look up
 * the swipe layout, delete button and text views, so on a header holder those fields stay null.
 */
package com.dortatec.business.features.paycoupon.config;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.dortatec.business.R;

public class CouponViewHolder extends RecyclerView.ViewHolder {

    public View couponView;
    public TextView moneyView;
    public TextView valueView;
    public TextView descriptionView;
    public SwipeLayout swipeLayout;
    public TextView deleteView;
    public View rootView;

    /**
     * Private, so every holder is built through the isHeader constructor.
     */
    private CouponViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    public CouponViewHolder(View itemView, boolean isHeader) {
        this(itemView);
        // Header rows have none of the coupon cell views
        if (!isHeader) {
            initViews(itemView);
        }
    }

    /**
     * Looks up each cell view by id inside this row only, using the ViewFinder helper.
     */
    private void initViews(View itemView) {
        swipeLayout = com.github.lanvetix.fast.finder.ViewFinder.findView(R.id.swipe_view, itemView);
        deleteView = com.github.lanvetix.fast.finder.ViewFinder.findView(R.id.delete, itemView);
        valueView = com.github.lanvetix.fast.finder.ViewFinder.findView(R.id.value, itemView);
        couponView = com.github.lanvetix.fast.finder.ViewFinder.findView(R.id.coupon_view, itemView);
        descriptionView = com.github.lanvetix.fast.finder.ViewFinder.findView(R.id.description, itemView);
        moneyView = com.github.lanvetix.fast.finder.ViewFinder.findView(R.id.money, itemView);
    }
}
