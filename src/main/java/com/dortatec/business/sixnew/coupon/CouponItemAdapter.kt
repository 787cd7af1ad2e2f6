/*
 * Binds each coupon row of a BRVAH list: the library calls convert, which passes the holder and
 * item to bindCoupon. That method fills in the texts, picks the row's backgrounds and type icon,
 * and sets which views show. Three things on the item decide the result: whether it is predefined
 * or custom, its coupon type, and whether it has expired. Each bind sets every view it touches in
 * both branches, so a reused holder is fully overwritten.
 */
package com.dortatec.business.sixnew.coupon

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.sixnew.entity.CouponItem
import com.dortatec.business.supports.DateUtils
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType

/**
 * 优惠券列表
 */
class CouponItemAdapter(layoutResId: Int) : BaseQuickAdapter<CouponItem.Item, BaseViewHolder>(layoutResId) {

    /**
     * Builds the whole row from one item and keeps no state between calls, so binding the same
     * item again gives the same row.
     */
    @SuppressLint("SetTextI18n")
    protected fun bindCoupon(holder: BaseViewHolder, coupon: CouponItem.Item) {
        val itemView = holder.itemView
        val context = itemView.context
        holder.setText(R.id.type_extend, if (coupon.exType == ExtendType.PREDEFINED) "预定义" else "自定义")
        holder.setText(R.id.value, coupon.valueSpannableString)
        holder.setText(R.id.type, coupon.typeString + "券")
        // Only predefined coupons have a limited stock, so only they show a remaining count; every
        // other extend type shows the unlimited text.
        holder.setText(R.id.residue, if (coupon.exType == ExtendType.PREDEFINED) String.format("剩余%d张", coupon.count) else "不限制张数")

        // The range falls back to "no limit" when either bound is null or 0, or when ex_type is
        // CUSTOMIZED, so a half-set range is never formatted.
        val validityDuration =
                if (coupon.validbtime == null || coupon.validetime == null
                        || coupon.validbtime == 0 || coupon.validetime == 0
                        || coupon.ex_type == CouponItem.CUSTOMIZED) {
                    context.getString(R.string.validator_no_limit)
                } else {
                    // Date-only text is used only when both bounds fall on midnight; if either
                    // carries a time of day, both ends are formatted to the minute so the two ends
                    // match.
                    val args = if ((DateUtils.isMidnight(coupon.validetime!!.toLong()) && DateUtils.isMidnight(coupon.validbtime!!.toLong()))) {
                        arrayOf(Formats.formatDate(coupon.validbtime!!.toLong()),
                                Formats.formatDate(coupon.validetime!!.toLong()))

                    } else {
                        arrayOf(Formats.formatMinute(coupon.validbtime!!.toLong()),
                                Formats.formatMinute(coupon.validetime!!.toLong()))
                    }
                    context.getString(R.string.validator_s_to_s, *args)
                }

        holder.setText(R.id.valiable_time, validityDuration)
        //是否过期
        if (coupon.getIsExpired()) {
            // Expired rows swap in the grey backgrounds and icon whatever the extend type; any
            // type not listed falls back to the money icon.
            holder.setBackgroundRes(R.id.ll_bg, R.drawable.bg_coupon_item_guoqi)
            holder.setBackgroundRes(R.id.left_bg, R.mipmap.ic_bg_coupon_guoqi)
            val resId = when (coupon.couponType()) {
                CouponType.MONEY -> R.mipmap.ic_coupon_guoqi_money
                CouponType.TIMES -> R.mipmap.ic_coupon_guoqi_num
                CouponType.PERIOD -> R.mipmap.ic_coupon_guoqi_preiod
                CouponType.TIME -> R.mipmap.ic_coupon_guoqi_time
                CouponType.DISCOUNT -> R.mipmap.ic_coupon_guoqi_discount
                else ->R.mipmap.ic_coupon_guoqi_money
            }
            holder.setImageResource(R.id.iv_type, resId)
            holder.setBackgroundRes(R.id.tv_send, R.drawable.bg_coupon_item_btn_guoqi)
            // In BaseViewHolder, setGone(id, false) hides the view with GONE, so an expired coupon
            // has no send button.
            holder.setGone(R.id.tv_send, false)
        } else {
            holder.setText(R.id.tv_send, "发券")
            // The button has to be made visible again here because a recycled holder may have
            // hidden it while bound to an expired coupon.
            holder.setGone(R.id.tv_send, true)
            holder.setBackgroundRes(R.id.tv_send, if (coupon.exType == ExtendType.PREDEFINED) R.drawable.bg_coupon_item_btn_pre else R.drawable.bg_coupon_item_btn_sel)
            holder.setBackgroundRes(R.id.ll_bg, if (coupon.exType == ExtendType.PREDEFINED) R.drawable.bg_coupon_item_pre else R.drawable.bg_coupon_item_sel)
            holder.setBackgroundRes(R.id.left_bg, if (coupon.exType == ExtendType.PREDEFINED) R.mipmap.ic_bg_coupon_pre else R.mipmap.ic_bg_coupon_self)
            // The icon set follows the extend type (predefined versus custom), then the coupon
            // type; unknown types fall back to the money icon in either set.
            val resId = if (coupon.exType == ExtendType.PREDEFINED) {
                when (coupon.couponType()) {
                    CouponType.MONEY ->  R.mipmap.ic_coupon_pre_money
                    CouponType.TIMES ->  R.mipmap.ic_coupon_pre_num
                    CouponType.PERIOD ->  R.mipmap.ic_coupon_pre_preiod
                    CouponType.TIME ->  R.mipmap.ic_coupon_pre_time
                    CouponType.DISCOUNT ->  R.mipmap.ic_coupon_pre_discount
                    else -> R.mipmap.ic_coupon_pre_money
                }
            } else {
                when (coupon.couponType()) {
                    CouponType.MONEY ->  R.mipmap.ic_coupon_self_money
                    CouponType.TIMES ->  R.mipmap.ic_coupon_self_num
                    CouponType.PERIOD ->  R.mipmap.ic_coupon_self_preiod
                    CouponType.TIME ->  R.mipmap.ic_coupon_self_time
                    CouponType.DISCOUNT ->  R.mipmap.ic_coupon_self_discount
                    else -> R.mipmap.ic_coupon_self_money
                }
            }

            holder.setImageResource(R.id.iv_type, resId)

        }
        val description = holder.getView<TextView>(R.id.description)//可抵扣时段
        val deduction = holder.getView<TextView>(R.id.deduction)//可抵扣次数

        // Custom coupons show neither line. Every other extend type takes the else branch,
        // including values that are neither custom nor predefined.
        if (coupon.exType == ExtendType.CUSTOMIZED) {
            description.visibility = View.GONE
            deduction.visibility = View.GONE
        } else {
            // For a predefined PERIOD coupon, the description shows deduction_time and the second
            // line shows deduction_sheet; each line is hidden when its value is empty.
            if (coupon.exType == ExtendType.PREDEFINED && coupon.couponType() == CouponType.PERIOD) {
                if (TextUtils.isEmpty(coupon.deduction_time)) {
                    description.visibility = View.GONE
                } else {
                    description.visibility = View.VISIBLE
                    description?.text = "可抵扣时段：" + coupon.deduction_time
                }
                // A null deduction_sheet counts as 0, so null, 0 or a negative count hides the
                // line; for example, 3 shows as a three-use line.
                if ((coupon.deduction_sheet ?: 0) <= 0) {
                    deduction.visibility = View.GONE
                } else {
                    deduction.visibility = View.VISIBLE
                    deduction?.text = "可抵扣次数：" + coupon.deduction_sheet + "次"
                }
            } else {
                deduction.visibility = View.GONE
                // For the remaining coupons, the deduction line is always hidden and
                // available_time decides whether the description shows.
                if (coupon.available_time.isEmpty()) {
                    description.visibility = View.GONE
                } else {
                    description.visibility = View.VISIBLE
                    description?.text =
                            itemView.context.getString(R.string.label_period_of_validity) + coupon.available_time
                }
            }
        }
    }

    /**
     * The adapter's only binding step; all the logic lives in bindCoupon.
     */
    override fun convert(holder: BaseViewHolder, item: CouponItem.Item) {
        bindCoupon(holder, item)
    }

}
