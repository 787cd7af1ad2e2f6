/*
 * Renders coupon types as centered text cells with an icon above the label, for the account
 * screen's grids. The constructor copies the given list, so later changes to the caller's list are
 * not seen, and null yields an empty grid. onCreateViewHolder builds each cell as a plain TextView
 * in code. onBindViewHolder then picks the "on" icon set and a first-row padding rule when
 * supported is true, or the "off" set with uniform padding otherwise.
 */
package com.dortatec.business.accounts.account

import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.dortatec.business.R
import com.dortatec.business.supports.DensityUtils
import com.dortatec.sdk.coupon.coupon.CouponType

class CouponTypeAdapter(
        list: List<CouponType>?,
        private val supported: Boolean
) : RecyclerView.Adapter<CouponTypeViewHolder>() {
    private val couponTypes = ArrayList<CouponType>()

    /**
     * Bounds are set to the intrinsic size because setCompoundDrawables draws with the drawable's
     * own bounds; 8 dp separates icon and label.
     */
    private fun setTopIcon(view: TextView, resId: Int) {
        val drawable = view.resources.getDrawable(resId);
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight);
        view.compoundDrawablePadding = DensityUtils.dpToPx(view.context, 8)
        view.setCompoundDrawables(null, drawable, null, null);
    }

    private fun bindSupportedItem(holder: CouponTypeViewHolder, type: CouponType, position: Int) {
        val view = (holder.itemView as TextView).apply {
            // Items after the first grid row get no top padding
            val padding = if (position > 2 && itemCount > 2) {
                DensityUtils.dpToPx(holder.itemView.context, 0);
            } else {
                DensityUtils.dpToPx(holder.itemView.context, 22);
            }
            setPadding(0, padding, 0, DensityUtils.dpToPx(holder.itemView.context, 22));
        };
        // Each branch sets the icon and yields the label resource; a CouponType not listed returns
        // early, so neither text nor icon of that cell is touched.
        val textRes = when (type) {
            CouponType.TIME -> {
                setTopIcon(view, R.mipmap.icon_hours_on);
                R.string.coupon_of_time
            }
            CouponType.TIMES -> {
                setTopIcon(view, R.mipmap.icon_time_on);
                R.string.coupon_of_times
            }
            CouponType.PERIOD -> {
                setTopIcon(view, R.mipmap.icon_period_on);
                R.string.coupon_time_of_period
            }
            CouponType.MONEY -> {
                setTopIcon(view, R.mipmap.icon_money_on);
                R.string.coupon_of_money
            }
            CouponType.DISCOUNT -> {
                setTopIcon(view, R.mipmap.icon_discount_on);
                R.string.coupon_of_discount
            }
            else -> return
        }
        view.text = view.resources.getString(textRes)
    }

    private fun bindUnsupportedItem(holder: CouponTypeViewHolder, type: CouponType, position: Int) {
        val view = (holder.itemView as TextView).apply {
            // Unsupported cells always get 22 dp top and bottom, with no row-based spacing.
            setPadding(0, DensityUtils.dpToPx(holder.itemView.context, 22), 0,
                    DensityUtils.dpToPx(holder.itemView.context, 22));
        };
        val textRes = when (type) {
            CouponType.TIME -> {
                setTopIcon(view, R.mipmap.icon_hours_off);
                R.string.coupon_of_time
            }
            CouponType.TIMES -> {
                setTopIcon(view, R.mipmap.icon_time_off);
                R.string.coupon_of_times
            }
            CouponType.PERIOD -> {
                setTopIcon(view, R.mipmap.icon_period_off);
                R.string.coupon_time_of_period
            }
            CouponType.MONEY -> {
                setTopIcon(view, R.mipmap.icon_money_off);
                R.string.coupon_of_money
            }
            CouponType.DISCOUNT -> {
                setTopIcon(view, R.mipmap.icon_discount_off);
                R.string.coupon_of_discount
            }
            else -> return
        }
        view.text = view.resources.getString(textRes)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponTypeViewHolder {
        // Both bind paths overwrite all four paddings, so the padding set here lasts only until
        // the first bind; textSize given as a float is in sp.
        return TextView(parent.context).apply {
            gravity = Gravity.CENTER;
            textSize = 14.0f;
            setTextColor(parent.resources.getColor(R.color.medium_text_color));
            setPadding(0, DensityUtils.dpToPx(parent.context, 22), 0, DensityUtils.dpToPx(parent.context, 0));
        }.let(::CouponTypeViewHolder)
    }

    override fun onBindViewHolder(holder: CouponTypeViewHolder, position: Int) {
        val type = couponTypes[position];
        if (supported) {
            bindSupportedItem(holder, type, position);
        } else {
            bindUnsupportedItem(holder, type, position);
        }
    }


    override fun getItemCount() = couponTypes.size


    /**
     * Clearing and copying decouples the adapter from the caller's list.
     */
    init {
        couponTypes.clear()
        list?.let { couponTypes.addAll(it) };
    }
}
