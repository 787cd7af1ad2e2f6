/*
 * Renders the predefined coupon statistics as four cards, for time, money, times and discount
 * coupons, each showing a day and a month value. showStatistics takes the fixedStatistics part of
 * the response and passes one unit to each render helper, and every value is formatted with
 * formatSheets. The swipe spinner is set by three methods: initLoadingView starts it,
 * showStatistics clears it on success, and dismissLoading clears it when loading ends. Pull
 * gestures go to onRefresh, which the hosting fragment implements.
 */
package com.dortatec.business.statics.coupon

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.TextSpanUtils
import com.dortatec.business.widget.StatisticsCouponView
import com.dortatec.sdk.coupon.coupon.statistics.StatisticsObject
import com.dortatec.sdk.coupon.coupon.statistics.StatisticsUnitObject

interface PredefineCouponView : LoadingView {

    fun showStatistics(statistics: StatisticsObject)

    fun onRefresh()

    /**
     * Abstract because the host supplies onRefresh. The fragment also overrides getHostActivity.
     */
    abstract class PredefineCouponViewImpl : LoadingView.LoadingViewImpl(), PredefineCouponView {

        // Assigned only in initLoadingView. Every render helper and dismissLoading depend on that
        // call having run.
        private lateinit var couponTime: StatisticsCouponView
        private lateinit var couponTimes: StatisticsCouponView
        private lateinit var couponMoney: StatisticsCouponView
        private lateinit var couponDiscount: StatisticsCouponView
        private lateinit var refreshLayout: SwipeRefreshLayout

        // Unlike the custom screen, which formats time as minutes, this card formats both day and
        // month with formatSheets. The four helpers differ only in the target card and the type
        // string.
        private fun renderTime(unit: StatisticsUnitObject) {
            //时长券
            couponTime.setCouponType(R.string.coupon_of_time)
            couponTime.daySent.setTitle(R.string.current_day_send)
            couponTime.daySent.setValue(
                    TextSpanUtils.createNumberSpannable(appContext,
                            Formats.formatSheets(unit.day),
                            R.style.StatisticsPredefineChinese,
                            R.style.StatisticsPredefineNumber))
            couponTime.monthSent.setTitle(R.string.current_month_send)
            couponTime.monthSent.setValue(
                    TextSpanUtils.createNumberSpannable(appContext,
                            Formats.formatSheets(unit.month),
                            R.style.StatisticsPredefineChinese,
                            R.style.StatisticsPredefineNumber))
        }

        // Same pattern for the money card, with values formatted by formatSheets.
        private fun renderMoney(unit: StatisticsUnitObject) {
            // 金额券
            couponMoney.setCouponType(R.string.coupon_of_money)
            couponMoney.daySent.setTitle(R.string.current_day_send)
            couponMoney.daySent.setValue(TextSpanUtils.createNumberSpannable(appContext,
                    Formats.formatSheets(unit.day),
                    R.style.StatisticsPredefineChinese,
                    R.style.StatisticsPredefineNumber))
            couponMoney.monthSent.setTitle(R.string.current_month_send)
            couponMoney.monthSent.setValue(TextSpanUtils.createNumberSpannable(appContext,
                    Formats.formatSheets(unit.month),
                    R.style.StatisticsPredefineChinese,
                    R.style.StatisticsPredefineNumber))
        }

        // Same pattern for the times card.
        private fun renderTimes(unit: StatisticsUnitObject) {
            // 次数券
            couponTimes.setCouponType(R.string.coupon_of_times)
            couponTimes.daySent.setTitle(R.string.current_day_send)
            couponTimes.daySent.setValue(TextSpanUtils.createNumberSpannable(appContext,
                    Formats.formatSheets(unit.day),
                    R.style.StatisticsPredefineChinese,
                    R.style.StatisticsPredefineNumber))
            couponTimes.monthSent.setTitle(R.string.current_month_send)
            couponTimes.monthSent.setValue(TextSpanUtils.createNumberSpannable(appContext,
                    Formats.formatSheets(unit.month),
                    R.style.StatisticsPredefineChinese,
                    R.style.StatisticsPredefineNumber))
        }

        // The discount card exists only on this screen, and the custom screen has no discount
        // entry.
        private fun renderDiscount(unit: StatisticsUnitObject) {
            couponDiscount.setCouponType(R.string.coupon_of_discount)
            couponDiscount.daySent.setTitle(R.string.current_day_send)
            couponDiscount.daySent.setValue(TextSpanUtils.createNumberSpannable(appContext,
                    Formats.formatSheets(unit.day),
                    R.style.StatisticsPredefineChinese,
                    R.style.StatisticsPredefineNumber))
            couponDiscount.monthSent.setTitle(R.string.current_month_send)
            couponDiscount.monthSent.setValue(TextSpanUtils.createNumberSpannable(appContext,
                    Formats.formatSheets(unit.month),
                    R.style.StatisticsPredefineChinese,
                    R.style.StatisticsPredefineNumber))
        }

        // Clears the spinner before rendering. It reads fixedStatistics, whereas the custom
        // presenter reads selfStatistics from the same couponStat response.
        override fun showStatistics(statistics: StatisticsObject) {
            refreshLayout.isRefreshing = false
            renderTime(statistics.fixedStatistics.time)
            renderMoney(statistics.fixedStatistics.money)
            renderTimes(statistics.fixedStatistics.times)
            renderDiscount(statistics.fixedStatistics.discount)
        }

        // The spinner is this screen's loading view, so HttpSubscriber's dismissal on completion or
        // error stops it as well as the dialog.
        override fun dismissLoading() {
            // super handles the base loading state before the spinner is cleared.
            super.dismissLoading()
            refreshLayout.isRefreshing = false
        }

        // Binds the swipe layout and the four cards by id. Any later call to render or dismiss
        // needs these fields set.
        override fun initLoadingView(container: View) {
            this.refreshLayout = container.findViewById(R.id.swipeRefresh)
            this.couponTime = container.findViewById(R.id.coupon_time)
            this.couponTimes = container.findViewById(R.id.coupon_times)
            this.couponMoney = container.findViewById(R.id.coupon_money)
            this.couponDiscount = container.findViewById(R.id.coupon_discount)

            // Each pull calls the host's onRefresh, which in the fragment calls
            // presenter.loadStatistics again.
            refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    this@PredefineCouponViewImpl.onRefresh()
                }
            })
            // The spinner starts right away because the fragment issues the first load just after
            // this call. showStatistics clears it, and dismissLoading does when a request fails.
            refreshLayout.isRefreshing = true
        }
    }
}
