/*
 * Drives the merchant coupon statistics screen. A two-column pull-down picks a reporting period
 * and a coupon type, and each choice reloads the data. The chosen values, held in period and
 * couponType, then decide the units, decimals and axis labels used by onDataLoaded, prepareChart,
 * formatPointTime and showPointDetail. initLoadingView wires the pull-down to these fields, so the
 * fields change before every loadData call. A role read from preferences decides whether the
 * recharge-record link is shown.
 */
package com.dortatec.business.statics.merchant

import android.text.Spannable
import android.text.SpannableString
import android.view.View
import com.google.gson.Gson
import com.dortatec.business.R
import com.dortatec.business.app.PrefKeys
import com.dortatec.business.statics.detail.RechargeRecordActivity
import com.dortatec.business.statics.support.ChartPeriod
import com.dortatec.business.statics.support.ChartPeriod.MONTH
import com.dortatec.business.statics.support.ChartPeriod.SEVEN_DAY
import com.dortatec.business.statics.support.ChartPeriod.YESTERDAY
import com.dortatec.business.statics.support.StatisticsView
import com.dortatec.business.supports.BasicCouponType
import com.dortatec.business.supports.UserPreferences
import com.dortatec.business.supports.setGone
import com.dortatec.business.supports.getString2
import com.dortatec.sdk.coupon.coupon.statistics.Chart
import com.dortatec.sdk.coupon.user.login.Role

/**
 * 商户券码统计
 */
interface MerchantStatistics : StatisticsView {

    abstract class StatisticsPresenter : MerchantStatistics,
        StatisticsView.StatisticsViewBase() {

        /**
         * The role is parsed lazily on first use and then kept. A parse exception falls back to
         * MERCHANT, which counts as non-hotel, so the history link stays visible.
         */
        private val hideViewWithHotelLazy = lazy {
            val role = try {
                Gson().fromJson(
                    UserPreferences.getString(PrefKeys.ROLE, ""),
                    Role::class.java
                )
            } catch (e: Exception) {
                Role.MERCHANT
            }
            // Only the three hotel roles hide the history link.
            role == Role.HOTEL_STAFF || role == Role.HOTEL_MANAGER || role == Role.HOTEL_MEETING_MANAGER
        }
        private val hideViewWithHotel by hideViewWithHotelLazy

        private val periodListLazy = lazy { listOf(YESTERDAY, SEVEN_DAY, MONTH) }
        private val couponTypeListLazy = lazy {
            listOf(
                BasicCouponType.TIME,
                BasicCouponType.MONEY,
                BasicCouponType.TIMES,
                BasicCouponType.PERIOD
            )
        }
        // Each filter column is keyed by its first (default) option
        private val periodCouponMapLazy = lazy {
            val periodNames = periodListLazy.value.map { it.toString() }
            val couponTypeNames = couponTypeListLazy.value.map { it.toString() }
            // A linked map keeps insertion order, so the period options form column 0 and the
            // coupon types column 1. This matches the indices checked in the pull-down listener.
            linkedMapOf(
                periodNames[0] to periodNames,
                couponTypeNames[0] to couponTypeNames
            )
        }
        private val periodList by periodListLazy
        private val couponTypeList by couponTypeListLazy
        private val periodCouponMap by periodCouponMapLazy

        /**
         * The defaults are the first entries of each list, YESTERDAY and TIME, which match the
         * options the pull-down starts on.
         */
        var period: ChartPeriod = periodList[0]
        var couponType: BasicCouponType = couponTypeList[0]

        /**
         * Units depend on the coupon type. MONEY divides by 100 and shows two decimals, so 12345
         * becomes 123.45. TIME and PERIOD divide by 60 and show one decimal, so 90 becomes 1.5.
         * TIMES shows the raw total.
         */
        override fun onDataLoaded(chart: Chart?) {
            when (couponType) {
                BasicCouponType.MONEY -> {
                    incomeTitle.text =
                        getString2(R.string.issue_denomination) + "(" + getString2(R.string.yuan) + ")"
                    chartHelper.setTitles("(" + getString2(R.string.yuan) + ")", "(" + getString2(R.string.sheet) + ")")
                    chartHelper.setMaxValue(100f)
                    income.text = twoDecimalFormat.format((chart?.totalIncome ?: 0) / 100f)
                }
                BasicCouponType.TIME, BasicCouponType.PERIOD -> {
                    incomeTitle.text =
                        getString2(R.string.issue_denomination) + "(" + getString2(R.string.hour_unit) + ")"
                    chartHelper.setTitles("(" + getString2(R.string.hour_unit) + ")", "(" + getString2(R.string.sheet) + ")")
                    chartHelper.setMaxValue(60f)
                    income.text = oneDecimalFormat.format((chart?.totalIncome ?: 0) / 60f)
                }
                BasicCouponType.TIMES -> {
                    incomeTitle.text =
                        getString2(R.string.issue_denomination) + "(" + getString2(R.string.count) + ")"
                    chartHelper.setTitles("(" + getString2(R.string.count) + ")", "(" + getString2(R.string.sheet) + ")")
                    chartHelper.setMaxValue(1f)
                    // Unlike the other branches, there is no 0 fallback here, so a null chart or
                    // total leaves the text null.
                    income.text = chart?.totalIncome?.toString()
                }
                else -> Unit
            }
            // A missing chart shows a count of 0.
            count.text = "" + (chart?.totalCount ?: 0)
        }

        /**
         * Yesterday's times are shown as they are. Seven-day and month times go through
         * trimDatePrefix.
         */
        override fun formatPointTime(time: String): String {
            return when (period) {
                YESTERDAY -> time
                SEVEN_DAY -> time.trimDatePrefix()
                MONTH -> time.trimDatePrefix()
            }
        }

        override fun prepareChart() {
            if (statisticsList.isNotEmpty()) {
                // YESTERDAY and MONTH keep every sixth label plus the last one. For example, 24
                // points give indices 0, 6, 12, 18 and 23, which is five labels. SEVEN_DAY keeps
                // all of them. An empty list sets no labels.
                val timeStringArray = when (period) {
                    YESTERDAY -> statisticsList
                        .filterIndexed { index, _ ->
                            index % 6 == 0 || index == statisticsList.size - 1
                        }
                        .map { it.time }
                    SEVEN_DAY -> statisticsList.map { it.time.trimDatePrefix() }
                    MONTH -> statisticsList
                        .filterIndexed { index, _ ->
                            index % 6 == 0 || index == statisticsList.size - 1
                        }
                        .map { it.time.trimDatePrefix() }
                }
                chartHelper.setXLabels(timeStringArray.size, timeStringArray)
            }
        }

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            // Hotel roles hide the history view. Everyone else gets a link that opens
            // RechargeRecordActivity.
            if (hideViewWithHotel) setGone(history, true) else {
                history.text = getString2(R.string.looking_recharge_record)
                history.setOnClickListener {
                    com.github.lanvetix.fast.app.ActivityStarter.start(hostActivity, RechargeRecordActivity::class.java)
                }
            }
            // The starting title uses the hour unit, which matches the default TIME coupon type
            // until onDataLoaded updates it.
            incomeTitle.text = getString2(R.string.issue_denomination) + "(" + getString2(R.string.hour_unit) + ")"
            countTitle.text =
                getString2(R.string.send_coupon_total_count) + "(" + getString2(R.string.sheet) + ")"
            pullChoose.addItems(hostActivity, periodCouponMap)
            // Column 0 sets the period and column 1 the coupon type. Any other column changes
            // nothing but still reloads.
            pullChoose.setOnListener { collection, position ->
                when (collection) {
                    0 -> period = periodList[position]
                    1 -> couponType = couponTypeList[position]
                }
                loadData()
            }
        }

        override fun showPointDetail(index: Int) {
            // The index must lie within statisticsList, or this lookup throws.
            val point = statisticsList[index]
            pointTime.text = formatPointTime(point.time)
            // Uses the same conversions as onDataLoaded, but for one point. For example, an income
            // of 150 on a TIME coupon shows as 2.5.
            val incomeString = when (couponType) {
                BasicCouponType.TIME, BasicCouponType.PERIOD -> SpannableString(
                    getString2(R.string.denomination) + " " + oneDecimalFormat.format(point.income / 60f)
                )
                BasicCouponType.TIMES -> SpannableString(
                    getString2(R.string.denomination) + " " + point.income.toString()
                )
                BasicCouponType.MONEY -> SpannableString(
                    getString2(R.string.denomination) + " " + twoDecimalFormat.format(point.income / 100f)
                )
                else -> SpannableString(getString2(R.string.denomination) + " ")
            }
            // The color span runs from just after the first space to the end, which colors the
            // value that follows the label.
            incomeString.setSpan(
                incomeColorSpan,
                incomeString.indexOf(" ") + 1,
                incomeString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Counts are always shown raw, whatever the coupon type.
            val countString = SpannableString(
                getString2(R.string.send_coupon) + " " + point.count.toString()
            )
            countString.setSpan(
                countColorSpan,
                countString.indexOf(" ") + 1,
                countString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            pointIncome.text = incomeString
            pointCount.text = countString
        }

        companion object

    }

}
