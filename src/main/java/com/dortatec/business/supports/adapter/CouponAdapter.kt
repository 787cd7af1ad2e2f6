/*
 * Binds each coupon row in a list: the item is cast to Coupon, and its value, extend-type icon,
 * selection radio and validity text are written into the row. One of three branches then decides
 * whether the description and deduction lines show. The branch depends on the extend type and the
 * coupon type. bind is open so subclasses can change or extend the binding.
 */
package com.dortatec.business.supports.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.coupon.Coupon
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.supports.DateUtils
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType

/**
 * Adapter for coupon list.
 */
open class CouponAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.cell_coupon_section_item) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Every item is cast to Coupon, so a list item of any other type throws ClassCastException
        // here.
        bind(holder, item as Coupon)
    }

    @SuppressLint("SetTextI18n")
    protected open fun bind(holder: BaseViewHolder, item: Coupon) {
        with(holder.itemView.context) {
            // 优惠券有效时间 or 可用时间段
            val currentTime = item.issuedCount
            val expiredTime = item.quota
            // issuedCount and quota are used as the start and end timestamps of the range. If both
            // fall on midnight, only dates are shown; otherwise the time is shown to the minute.
            val bothAreMidnight = DateUtils.isMidnight(expiredTime.toLong()) && DateUtils.isMidnight(currentTime.toLong())

            // A zero at either end, or a CUSTOMIZED coupon, gives the no-limit text instead of a
            // range.
            val validatorTime = if (currentTime == 0 || expiredTime == 0 || item.extendType == ExtendType.CUSTOMIZED) {
                getString(R.string.validator_no_limit)
            } else {
                // 根据时间范围 换算时间格式
                getString(R.string.validator_s_to_s,
                        if (bothAreMidnight) Formats.formatDate(currentTime.toLong()) else Formats.formatMinute(currentTime.toLong()),
                        if (bothAreMidnight) Formats.formatDate(expiredTime.toLong()) else Formats.formatMinute(expiredTime.toLong()))
            }

            // 使用优惠券类型
            val couponType = item.type!!

            // The holder setters return the holder, so all four views are set in one chain.
            holder.setText(R.id.value, CouponFormatter.formatValue(couponType, item.amount))
                    .setImageResource(R.id.tag, when (item.extendType) {
                        // 预设
                        ExtendType.PREDEFINED -> if (item.isExhausted()) R.mipmap.icon_predefined_over else R.mipmap.icon_predefined
                        // 定制
                        else -> R.mipmap.icon_customize
                    })
                    .setChecked(R.id.radio, item.isSelected)
                    .setText(R.id.valiable_time, validatorTime)

            // Every branch below sets both views' visibility explicitly, because recycled rows
            // would otherwise keep the previous coupon's state.
            val available = holder.getView<TextView>(R.id.description)
            val deduction = holder.getView<TextView>(R.id.deduction)

            // 定制
            if (item.extendType == ExtendType.CUSTOMIZED) {
                // Custom coupons never show either line.
                available.visibility = View.GONE
                deduction.visibility = View.GONE

            } else if (item.extendType == ExtendType.PREDEFINED && item.type == CouponType.PERIOD) {
                // 可抵扣时间段
                if (TextUtils.isEmpty(item.deductionTime)) {
                    // TextUtils.isEmpty counts null as empty, so a missing deductionTime hides the
                    // line.
                    available.visibility = View.GONE
                } else {
                    available.visibility = View.VISIBLE
                    available.text = "可抵扣时段：${item.deductionTime}"
                }
                // 抵扣次数
                if (item.maxPerUser > 0) {
                    // Shown only for a positive count; for example, maxPerUser 3 gives "可抵扣次数3次".
                    deduction.visibility = View.VISIBLE
                    deduction.text = "可抵扣次数${item.maxPerUser}次"
                } else {
                    deduction.visibility = View.GONE
                }
            } else {
                // Outside PREDEFINED PERIOD coupons, the deduction count is always hidden. The
                // description line shows availableTime only when it is non-empty.
                deduction.visibility = View.GONE

                // 可用时间段
                if (item.availableTime.isEmpty()) {
                    available.visibility = View.GONE
                } else {
                    available.visibility = View.VISIBLE
                    // The validity label is prefixed to the raw availableTime text.
                    available.text = holder.itemView.context.getString(R.string.label_period_of_validity) + item.availableTime
                }
            }
        }

    }

}
