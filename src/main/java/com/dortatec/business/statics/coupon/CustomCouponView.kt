/*
 * Defines the contract between the custom coupon presenter and its host, plus a base
 * implementation that binds three StatisticsCouponView cards and a SwipeRefreshLayout and fills
 * them. initLoadingView has to run before setRefreshing or renderStatistics, because both use
 * fields that it assigns. Pull gestures on the layout are routed to onRefresh, which the host
 * implements. renderStatistics writes day and month values for the time, money and times cards,
 * each formatted by Formats and then styled by TextSpanUtils.
 */
package com.dortatec.business.statics.coupon

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import com.dortatec.business.Formats
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.TextSpanUtils
import com.dortatec.business.widget.StatisticsCouponView
import com.dortatec.sdk.coupon.coupon.balance.BalanceObject
import com.dortatec.sdk.coupon.coupon.statistics.StatisticsTypeObject

interface CustomCouponView : LoadingView {

    /**
     * statistics is non-null here, but balance may be null.
     */
    fun showStatistics(balance: BalanceObject?, statistics: StatisticsTypeObject)

    fun onRefresh()

    abstract class CustomCouponViewImpl : LoadingView.LoadingViewImpl(), CustomCouponView {
        // All four lateinit fields stay unassigned until initLoadingView runs, and reading one
        // earlier throws UninitializedPropertyAccessException.
        private lateinit var time: StatisticsCouponView
        private lateinit var money: StatisticsCouponView
        private lateinit var times: StatisticsCouponView
        private lateinit var refreshLayout: SwipeRefreshLayout

        // Drives only the swipe spinner, and the fragment also uses it for showLoading and
        // dismissLoading.
        fun setRefreshing(refresh: Boolean) {
            refreshLayout.isRefreshing = refresh
        }

        // Calls super first so that the base loading view is set up, then binds the cards by id,
        // with each view type inferred from the field it is assigned to.
        override fun initLoadingView(view: View) {
            super.initLoadingView(view)
            time = view.findViewById(R.id.time)
            money = view.findViewById(R.id.money)
            times = view.findViewById(R.id.times)
            refreshLayout = view.findViewById(R.id.swipeRefresh)
            // Forwards the gesture to the abstract onRefresh, so the host decides what a refresh
            // loads.
            refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    this@CustomCouponViewImpl.onRefresh()
                }
            })
        }

        // Every card gets the same day and month titles, and only the type string and the
        // formatter differ between the three cards.
        fun renderStatistics(balance: BalanceObject?, statistics: StatisticsTypeObject?) {
            // time
            time.setCouponType(R.string.coupon_of_time)
            time.daySent.setTitle(R.string.current_day_send)
            time.monthSent.setTitle(R.string.current_month_send)
            // statistics!! is the first dereference and throws if statistics is null. After it,
            // Kotlin smart-casts statistics to non-null for the remaining reads. Time values pass
            // through formatMinutesAsHoursMinutes.
            time.daySent.setValue(TextSpanUtils
                    .createNumberSpannable(appContext,
                            Formats.formatMinutesAsHoursMinutes(statistics!!.time.day),
                            R.style.StatisticsPredefineChinese,
                            R.style.StatisticsPredefineNumber
                    ))
            time.monthSent.setValue(TextSpanUtils
                    .createNumberSpannable(appContext,
                            Formats.formatMinutesAsHoursMinutes(statistics.time.month),
                            R.style.StatisticsPredefineChinese,
                            R.style.StatisticsPredefineNumber
                    ))
            //money
            money.setCouponType(R.string.coupon_of_money)
            money.daySent.setTitle(R.string.current_day_send)
            money.monthSent.setTitle(R.string.current_month_send)
            // Money values are formatted by formatCentSuffix.
            money.daySent.setValue(
                    TextSpanUtils.createNumberSpannable(appContext,
                            Formats.formatCentSuffix(statistics.money.day),
                            R.style.StatisticsPredefineChinese,
                            R.style.StatisticsPredefineNumber
                    ))
            money.monthSent.setValue(
                    TextSpanUtils.createNumberSpannable(appContext,
                            Formats.formatCentSuffix(statistics.money.month),
                            R.style.StatisticsPredefineChinese,
                            R.style.StatisticsPredefineNumber
                    ))
            //times
            times.setCouponType(R.string.coupon_of_times)
            times.daySent.setTitle(R.string.current_day_send)
            times.monthSent.setTitle(R.string.current_month_send)
            // Times values are formatted by formatTimes.
            times.daySent.setValue(
                    TextSpanUtils.createNumberSpannable(appContext,
                            Formats.formatTimes(statistics.times.day),
                            R.style.StatisticsPredefineChinese,
                            R.style.StatisticsPredefineNumber
                    ))
            times.monthSent.setValue(
                    TextSpanUtils.createNumberSpannable(appContext,
                            Formats.formatTimes(statistics.times.month),
                            R.style.StatisticsPredefineChinese,
                            R.style.StatisticsPredefineNumber
                    ))
        }
    }
}
