/*
 * RecyclerView adapter for the pay coupon config list: one clickable header row, then one
 * swipeable cell per RecordsBean, and no footer. MultiTypeAdapter calls the create and bind hooks
 * for each section. Body rows go through bindItem, which formats the record, sets padding, adds
 * the delete drag edge and click listeners, then registers the row with swipeHelper. Callers
 * supply data with setRecords or removeRecord and get header clicks, delete taps and taps on
 * closed rows through the three listener fields.
 */
package com.dortatec.business.features.paycoupon.config;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;
import com.dortatec.business.R;
import com.dortatec.business.supports.DensityUtils;
import com.dortatec.business.supports.MultiTypeAdapter;
import com.dortatec.business.widget.listener.CouponSwipeListener;
import com.dortatec.business.widget.swipe.SwipeLayoutHelper;
import com.dortatec.business.widget.swipe.interfaces.SwipeItemProvider;
import com.dortatec.sdk.coupon.coupon.CouponType;
import com.dortatec.sdk.coupon.feature.parser.FeatureSetConfigObject;

import java.util.ArrayList;
import java.util.List;

public class PayCouponConfigAdapter
        extends MultiTypeAdapter implements SwipeItemProvider {

    /**
     * The adapter's own copy of the data; body position n shows records.get(n), so positions here
     * do not count the header.
     */
    private List<FeatureSetConfigObject.RecordsBean> records = new ArrayList<>();

    /**
     * Built with this adapter as its SwipeItemProvider; setSwipeMode forwards to it.
     */
    private SwipeLayoutHelper swipeHelper;
    private OnCellClickListener cellClickListener;
    private OnDeleteListener deleteListener;
    private Context context;

    private CouponSwipeListener swipeListener;

    public PayCouponConfigAdapter(Context context) {
        this.swipeHelper = new SwipeLayoutHelper(this);
        this.context = context;
    }

    private void bindRecord(final CouponViewHolder holder, FeatureSetConfigObject.RecordsBean record) {
        // Price is divided by 100 with integer division before it is shown as yuan, so 1999 shows
        // as 19.
        holder.moneyView.setText(context.getString(R.string._d_yuan, record.getPrice() / 100));

        String valueText = "";
        String typeText = "";

        // The four cases set the amount and the type label; any other type leaves both texts
        // empty, so the description gets an empty type name.
        CouponType couponType = CouponType.Companion.fromType(record.getType());

        switch (couponType){
            case MONEY:
                // Same truncating division by 100 as the price.
                valueText = context.getString(R.string._d_yuan, record.getFaceValue() / 100);
                typeText = context.getString(R.string.money);
                break;
            case TIME:
                // Face value is divided by 60 and truncated to whole hours: 150 shows as 2.
                valueText = context.getString(R.string._d_hour, record.getFaceValue() / 60);
                typeText = context.getString(R.string.time_long);
                break;
            case TIMES:
                // Count types show the face value unchanged.
                valueText = context.getString(R.string._d_time, record.getFaceValue());
                typeText = context.getString(R.string.count_num);
                break;
            case PERIOD:
                valueText = context.getString(R.string._d_hour, record.getFaceValue() / 60);
                typeText = context.getString(R.string.coupon_time_of_period);
                break;
        }
        holder.valueView.setText(valueText);
        holder.descriptionView.setText(context.getString(R.string.type_s_coupon, typeText));
    }

    private void bindListeners(final CouponViewHolder holder, final int position) {
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the row at once, without animation, before reporting. position is the
                // body index captured at bind time; it stays current because removeRecord rebinds
                // every row.
                holder.swipeLayout.close(false);
                if (deleteListener != null) {
                    deleteListener.onDelete(position);
                }
            }
        });
        holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an open row only closes it, a tap on a closed row goes to
                // swipeListener, and a tap while the row is mid-swipe does nothing.
                SwipeLayout.Status openStatus = holder.swipeLayout.getOpenStatus();
                if (openStatus == SwipeLayout.Status.Open) {
                    holder.swipeLayout.close();
                } else if (openStatus == SwipeLayout.Status.Close) {
                    if(swipeListener != null){
                        swipeListener.onSwipeClick(holder.rootView, position);
                    }
                }
            }
        });
    }

    @Override
    protected int getHeaderCount() {
        return 1;
    }

    protected CouponViewHolder inflateHeaderHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.header_pay_coupon_config_list, parent, false);
        // isHeader is true, so the holder skips the cell view lookups.
        return new CouponViewHolder(view, true);
    }

    /**
     * Returns the record at a body position; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public FeatureSetConfigObject.RecordsBean validateViewType(int position) {
        return records.get(position);
    }

    @Override
    protected void bindHeader(RecyclerView.ViewHolder viewHolder, int position) {
        bindHeader((CouponViewHolder) viewHolder, position);
    }

    public void setSwipeMode(Attributes.Mode mode) {
        this.swipeHelper.setMode(mode);
    }

    public void setOnCellClickListener(OnCellClickListener listener) {
        this.cellClickListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Uses only rootView, because header holders have no cell views.
     */
    protected void bindHeader(final CouponViewHolder holder, int position) {
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cellClickListener != null) {
                    cellClickListener.onCellClick(holder.rootView);
                }
            }
        });
    }

    public void setSwipeListener(CouponSwipeListener listener){
        this.swipeListener = listener;
    }

    /**
     * Replaces the old contents with a copy of the given list, so later changes to the caller's
     * list are not shown, then redraws every row.
     */
    public void setRecords(List<FeatureSetConfigObject.RecordsBean> records) {
        this.records.clear();
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    @Override
    protected int getFooterCount() {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return inflateHeaderHolder(parent, viewType);
    }

    /**
     * A full refresh rebinds every row, so listeners pick up shifted positions: deleting body 1 of
     * 3 moves the old body 2 to position 1.
     */
    public void removeRecord(int position) {
        records.remove(position);
        notifyDataSetChanged();
    }

    @Override
    protected void bindFooter(RecyclerView.ViewHolder viewHolder, int position) {
        bindFooter((CouponViewHolder) viewHolder, position);
    }

    protected void bindFooter(final CouponViewHolder holder, int position) {
    }

    @Override
    public int getBodyCount() {
        return records.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe_view;
    }

    protected CouponViewHolder createFooterHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void bindBody(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((CouponViewHolder) viewHolder, position);
    }

    protected void bindItem(final CouponViewHolder holder, final int position) {
        FeatureSetConfigObject.RecordsBean record = records.get(position);
        View itemView = holder.rootView;

        // Every record gets 15dp of top padding; the last record also gets it at the bottom.
        int smallPadding = DensityUtils.dpToPx(itemView.getContext(), 15);
        // Picks the final record when getItemCount() counts header plus body rows: one header and
        // 3 records give 4 - 1 - 1 = 2, the last record index.
        if (position == getItemCount() - 1 - getHeaderCount()) {
            itemView.setPadding(0, smallPadding, 0, smallPadding);
        } else {
            itemView.setPadding(0, smallPadding, 0, 0);
        }

        // Dragging from the right edge reveals deleteView.
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.deleteView);

        bindRecord(holder, record);
        bindListeners(holder, position);

        // Registers this row and its position with swipeHelper after its content and listeners are
        // set.
        swipeHelper.bind(holder.rootView, position);
    }

    @Override
    protected RecyclerView.ViewHolder createBodyViewHolder(ViewGroup parent, int viewType) {
        return createSlideDeleteHolder(parent, viewType);
    }

    /**
     * Body rows use the slide-delete cell layout, which holds the swipe and delete views that
     * CouponViewHolder looks up.
     */
    protected CouponViewHolder createSlideDeleteHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_feature_config_slide_delete, parent, false);
        return new CouponViewHolder(view, false);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return createFooterHolder(parent, viewType);
    }

    /**
     * Receives taps on the header row, passing the header's root view.
     */
    public interface OnCellClickListener {

        void onCellClick(View view);
    }

    /**
     * Receives the body position of a record whose delete button was tapped; the adapter does not
     * drop the record itself, so removeRecord must be called to do that.
     */
    public interface OnDeleteListener {

        void onDelete(int position);
    }
}
