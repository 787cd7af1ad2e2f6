/*
 * Fills one coupon list cell from an on-sale coupon and opens its detail screen when tapped. bind
 * sets the extend-type label, price, validity and type text, clears the name, then picks one of
 * two private name formatters by extend type. The click listener launches the detail activity. If
 * that activity returns the success code, the listener passes the code to the host activity and
 * finishes it. All five views and the listener are set again on every bind, because the holder is
 * reused for other coupons.
 */
package com.dortatec.business.accounts.commodity.list

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.accounts.commodity.detail.CommodityDetailActivity
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.supports.BasicCouponType
import com.dortatec.business.supports.Constants
import com.dortatec.business.supports.DateUtils
import com.dortatec.business.supports.onresult.ActivityResultHelper
import com.dortatec.business.widget.CouponExtTypeView
import com.dortatec.sdk.coupon.coupon.CouponType
import com.dortatec.sdk.coupon.coupon.ExtendType
import com.dortatec.sdk.coupon.order.OnSaleCouponObject
import java.io.Serializable

class CommodityCellViewHolder(itemView: View) : ListViewHolder(itemView) {

    private val nameView = itemView.findViewById(R.id.name) as TextView
    private val labelView = itemView.findViewById(R.id.label) as CouponExtTypeView
    private val priceView = itemView.findViewById(R.id.price) as TextView
    private val validityView = itemView.findViewById(R.id.validity) as TextView
    private val typeView = itemView.findViewById(R.id.type) as TextView

    fun bind(couponObject: OnSaleCouponObject) {
        labelView.setExtendType(couponObject.exType)
        priceView.text = Formats.formatCents(couponObject.price)

        // Cleared first because both name formatters can return early without writing, and a
        // recycled cell would otherwise keep the previous coupon's name.
        nameView.text = ""
        // PREDEFINED coupons show the face value times the sheet count; every other extend type
        // shows only the formatted counts.
        when (couponObject.exType) {
            ExtendType.PREDEFINED -> bindFaceValueText(couponObject)
            else -> bindTimesOrMoneyName(couponObject)
        }


        // A range is shown only when both bounds are non-zero; a zero in either one, such as a
        // begin time with end 0, shows the unlimited text instead.
        validityView.text = if (couponObject.validbtime != 0 && couponObject.validetime != 0) {
            "${DateUtils.format(DateUtils.DATE_TIME_FORMAT, couponObject.validbtime.toLong())}\n至${DateUtils.format(DateUtils.DATE_TIME_FORMAT, couponObject.validetime.toLong())}"
        } else {
            "有效期：无限制"
        }

        typeView.text = BasicCouponType.fromValue((couponObject.type).type).toString()

        // Replaces the listener left from the cell's previous coupon, so a tap always opens the
        // coupon bound last.
        itemView.setOnClickListener {
            // Assumes the item view's context is an AppCompatActivity; any other context throws
            // ClassCastException here.
            val activity = itemView.context as AppCompatActivity
            val resultHelper = ActivityResultHelper(activity)
            val intent = Intent(activity, CommodityDetailActivity::class.java)
            // The cast requires OnSaleCouponObject to implement Serializable, otherwise it fails
            // at click time.
            intent.putExtra("commodity", couponObject as Serializable)
            // Only a result equal to the success code passes the filter; the list activity then
            // returns that code to its own caller and closes, and any other result is dropped.
            resultHelper.observeResult(intent)
                    .filter { it.resultCode == Constants.ResultCode.success() }
                    .subscribe {
                        activity.setResult(it.resultCode)
                        activity.finish()
                    }
        }
    }

    /**
     * MONEY, TIMES, DISCOUNT and TIME each format the face value in their own way, and any
     * unlisted type falls back to hours and minutes. The text is then joined to the sheet count as
     * value, "×", sheets.
     */
    private fun bindFaceValueText(couponObject: OnSaleCouponObject) {
        val string = when (couponObject.type) {
            CouponType.MONEY -> Formats.formatCentSuffix(couponObject.faceValue)
            CouponType.TIMES -> Formats.formatTimes(couponObject.faceValue)
            CouponType.DISCOUNT -> CouponFormatter.formatValue(couponObject.type, couponObject.faceValue)
            CouponType.TIME -> Formats.formatMinutesAsHoursMinutes(couponObject.faceValue)
            // PERIOD shows no name text here, so nameView stays cleared.
            CouponType.PERIOD -> return
            else -> Formats.formatMinutesAsHoursMinutes(couponObject.faceValue)
        }

        nameView.text = "$string×${Formats.formatSheets(couponObject.counts)}"
    }

    /**
     * Formats counts rather than face value. TIME, PERIOD and any unlisted type all use the
     * hours-minutes format.
     */
    private fun bindTimesOrMoneyName(couponObject: OnSaleCouponObject) {
        val string = when (couponObject.type) {
            CouponType.MONEY -> Formats.formatCentSuffix(couponObject.counts)
            CouponType.TIMES -> Formats.formatTimes(couponObject.counts)
            // DISCOUNT shows no name text here, so nameView stays cleared.
            CouponType.DISCOUNT -> return
            CouponType.TIME -> Formats.formatMinutesAsHoursMinutes(couponObject.counts)
            CouponType.PERIOD -> Formats.formatMinutesAsHoursMinutes(couponObject.counts)
            else -> Formats.formatMinutesAsHoursMinutes(couponObject.counts)
        }

        nameView.text = string
    }
}
