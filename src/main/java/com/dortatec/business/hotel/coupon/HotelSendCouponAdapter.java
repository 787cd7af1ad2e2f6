/*
 * Binds coupon items into list rows. convert, which BaseQuickAdapter calls for each row, passes
 * the work to bindCouponItem. That method sets margins from the row's adapter position and picks
 * the value text. A validity-time area is driven by whether the item is selected and has non-empty
 * time text.
 */
package com.dortatec.business.hotel.coupon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dortatec.business.R;
import com.dortatec.business.supports.DensityUtils;
import com.dortatec.sdk.coupon.hotel.HotelCouponObject.HotelCouponItem;

public class HotelSendCouponAdapter extends BaseQuickAdapter<HotelCouponItem, BaseViewHolder> {

    private final Context context;
    /**
     * The 12 dp and 50 dp sizes are turned into pixels once, in the constructor, and reused for
     * every row.
     */
    private final int edgeMargin;
    private final int lastItemExtraMargin;

    public HotelSendCouponAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
        edgeMargin = DensityUtils.dpToPx(this.context, 12);
        lastItemExtraMargin = DensityUtils.dpToPx(this.context, 50);
    }

    protected void bindCouponItem(BaseViewHolder holder, HotelCouponItem item) {
        int itemPosition = holder.getAdapterPosition();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Position 1 also gets a top margin. The last row gets 12 dp plus an extra 50 dp at the
        // bottom. Every other row gets no top margin and 12 dp on its other sides.
        if (itemPosition == 1) {
            params.setMargins(edgeMargin, edgeMargin, edgeMargin, edgeMargin);
        } else if (itemPosition == getItemCount() - 1) { // last item
            params.setMargins(edgeMargin, 0, edgeMargin, edgeMargin + lastItemExtraMargin);
        } else {
            params.setMargins(edgeMargin, 0, edgeMargin, edgeMargin);
        }
        // The last row shows the item's own text. Other rows format its day count through the
        // _d_day string.
        String value = (itemPosition == getItemCount() - 1)
                ? item.getText()
                : context.getString(R.string._d_day, item.getDay());

        String timeText = item.getStartTimeToEndTime();
        // A selected item with empty time text counts as having no time. Its container then keeps
        // the second background, and the dotted line and time view use the false flag.
        boolean containsTimeText = item.isSelect() && (timeText.length() > 0);
        holder.setText(R.id.value, value)
                .getView(R.id.container).setBackgroundResource(containsTimeText ? R.drawable.bg_background_no_bottom_4 : R.drawable.bg_item_background_4);
        holder.setText(R.id.valiable_time, context.getString(R.string.valiator_time_s, timeText))
                .setChecked(R.id.radio, item.isSelect())
                .setGone(R.id.dotted_line, containsTimeText)
                .setGone(R.id.valiable_time, containsTimeText);
        // The value view's selected state follows the item, so selector-based styling can match
        // the radio button.
        holder.getView(R.id.value).setSelected(item.isSelect());
    }

    @Override
    protected void convert(BaseViewHolder holder, HotelCouponItem item) {
        bindCouponItem(holder, item);
    }
}
