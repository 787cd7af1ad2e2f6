/*
 * Shows the details of one issued coupon record. initDialog looks up each field view in the host
 * Activity, then reads the SendCouponRecordItem from the launching intent's "data" extra and binds
 * it. The layout must therefore contain all of these ids, and the extra must be present before
 * this runs. bindItem turns raw record values into display text: the price divided by 100 as a
 * two-decimal amount, the pay time through DateUtils, and the stay time divided by 60 and rounded
 * up.
 */
package com.dortatec.business.statics.paycoupon

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.coupon.common.CouponFormatter
import com.dortatec.business.supports.BasicCouponType
import com.dortatec.business.supports.DateUtils
import com.dortatec.business.supports.getString2
import com.dortatec.business.widget.TitleTextView
import com.dortatec.sdk.coupon.feature.parser.SendCouponRecordItem
import java.text.DecimalFormat

interface SendCouponDetailView : LoadingView {

    abstract class SendCouponDetailViewImpl : LoadingView.LoadingViewImpl(), SendCouponDetailView {

        companion object

        /**
         * Always prints two decimals with a leading zero: a price of 1250 gives 12.5, shown as
         * "12.50", and 5 gives "0.05".
         */
        private val priceFormat = DecimalFormat("0.00")

        /**
         * These views are assigned only in initDialog; if bindItem touched one before that, the
         * access would throw UninitializedPropertyAccessException.
         */
        private lateinit var plateNumberView: TextView
        private lateinit var stateView: TextView
        private lateinit var orderNumberView: TitleTextView
        private lateinit var couponTypeView: TitleTextView
        private lateinit var incomeAmountView: TitleTextView
        private lateinit var couponDenominationView: TitleTextView
        private lateinit var payTimeView: TitleTextView
        private lateinit var usedStatusView: TitleTextView
        private lateinit var comingTimeView: TitleTextView
        private lateinit var outTimeView: TitleTextView
        private lateinit var parkingTimeView: TitleTextView

        private fun bindItem(item: SendCouponRecordItem) {
            // A null or empty plate falls back to the no_used string; otherwise the plate is
            // upper-cased.
            val vpl = if (TextUtils.isEmpty(item.vpl)) getString2(R.string.no_used) else item.vpl!!.toUpperCase()
            // A plate shorter than 22 characters is shown whole at 24sp; one of exactly 22
            // characters is shrunk to 22sp and split into groups.
            if (vpl.length < 22) {
                plateNumberView.textSize = 24f
                plateNumberView.text = vpl
            } else if (vpl.length == 22) {
                plateNumberView.textSize = 22f
                plateNumberView.text = vpl.formatPlateNumber()
            }
            // Status 1 and status 2 have their own labels; any other value, including 0, shows the
            // pending label.
            stateView.setText(when (item.status) {
                1 -> R.string.name_coupon_state_send
                2 -> R.string.name_coupon_state_used
                else -> R.string.name_coupon_state_pending
            })
            orderNumberView.setValue(item.order)
            val couponType = BasicCouponType.fromValue(item.type)
            couponTypeView.setValue(couponType.toString())
            incomeAmountView.setValue(priceFormat.format(item.price / 100f))
            couponDenominationView.setValue(CouponFormatter.formatBasicValue(couponType, item.faceValue))
            payTimeView.setValue(DateUtils.format(DateUtils.DATE_MINUTE_FORMAT, item.payTime.toLong()))
            usedStatusView.setValue(getString2(if (item.used) R.string.already_used else R.string.no_used))
            // When in time, out time and stay time are all zero, the three time rows are hidden
            // instead of showing zeros.
            if (item.inTime == 0 && item.outTIme == 0 && item.stayTime == 0) {
                comingTimeView.visibility = View.GONE
                outTimeView.visibility = View.GONE
                parkingTimeView.visibility = View.GONE
            } else {
                comingTimeView.setValue(Formats.formatMinute(item.inTime.toLong()))
                outTimeView.setValue(Formats.formatMinute(item.outTIme.toLong()))
                parkingTimeView.setValue(Formats.formatMinutesCn(item.stayTime.toDouble().toMinutesCeil()))
            }
        }

        // Splits a 22-character plate string into tab-separated groups
        private fun String.formatPlateNumber(): String {
            val builder = StringBuilder()
            // The groups are characters 0-3, 4-7, 8-15, 16-19 and 20-21, each followed by a tab,
            // so the result also ends with a tab.
            appendChars(0, 4, builder)
            appendChars(4, 8, builder)
            appendChars(8, 16, builder)
            appendChars(16, 20, builder)
            appendChars(20, 22, builder)
            return builder.toString()
        }

        /**
         * Copies the characters from index from up to, but not including, end, then appends a tab;
         * an end past the string's length throws.
         */
        private fun String.appendChars(from: Int, end: Int, builder: StringBuilder) {
            val chars = toCharArray()
            for (i in from until end) {
                builder.append(chars[i])
            }
            builder.append("\t")
        }

        private fun Double.toMinutesCeil(): Int {
            // The division is floating point, so a partial unit counts as a whole: 120 gives 2 and
            // 121 gives 3.
            return Math.ceil(this / 60).toInt()
        }

        override fun initDialog(container: Activity) {
            // Base setup runs first and the views are looked up next; bindItem comes last because
            // it writes to every one of them.
            super.initDialog(container)
            plateNumberView = container.findViewById(R.id.plate_number) as TextView
            stateView = container.findViewById(R.id.state) as TextView
            orderNumberView = container.findViewById(R.id.order_number) as TitleTextView
            couponTypeView = container.findViewById(R.id.coupon_type) as TitleTextView
            incomeAmountView = container.findViewById(R.id.income_amount) as TitleTextView
            couponDenominationView = container.findViewById(R.id.coupon_denomination) as TitleTextView
            payTimeView = container.findViewById(R.id.pay_time) as TitleTextView
            usedStatusView = container.findViewById(R.id.used_status) as TitleTextView
            comingTimeView = container.findViewById(R.id.coming_time) as TitleTextView
            outTimeView = container.findViewById(R.id.out_time) as TitleTextView
            parkingTimeView = container.findViewById(R.id.parking_time) as TitleTextView
            // The cast throws if the extra is missing or of another type, because null cannot be
            // cast to a non-null type.
            bindItem(hostActivity.intent.getSerializableExtra("data") as SendCouponRecordItem)
        }
    }
}
