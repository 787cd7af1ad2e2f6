/*
 * Supplies shared behaviour for hotel coupon statistics screens. A pull-down chooser offers a
 * period group and a coupon-type group. Each pick is stored in PointerPeriod or PointerCouponType
 * and starts a reload. When chart data arrives, the totals fill the income and count fields. The
 * chosen period then decides how point times and x-axis labels are trimmed and thinned.
 */
package com.dortatec.business.statics.hotel

import android.view.View
import com.dortatec.business.R
import com.dortatec.business.statics.detail.HotelSendCouponDetailActivity
import com.dortatec.business.statics.support.ChartPeriod
import com.dortatec.business.statics.support.StatisticsView
import com.dortatec.business.supports.getString2
import com.dortatec.sdk.coupon.coupon.statistics.Chart

interface HotelStatsView : StatisticsView {

  abstract class AbstractHotelStatsView : StatisticsView.StatisticsViewBase(), HotelStatsView {

    private val periodData: List<ChartPeriod> by lazy {
      listOf(ChartPeriod.YESTERDAY, ChartPeriod.SEVEN_DAY, ChartPeriod.MONTH)
    }
    private val couponTypeData: List<HotelCouponType> by lazy {
      listOf(HotelCouponType.ALL, HotelCouponType.ROOM_NUMBER_COUPON, HotelCouponType.VPL_COUPON, HotelCouponType.ROOM_COUPON, HotelCouponType.PMS_COUPON)
    }
    /**
     * Keys are the first option of each group, so each group is titled by its default. The
     * insertion order makes periods group 0 and coupon types group 1, which the listener in
     * initLoadingView depends on.
     */
    private val map: LinkedHashMap<String, List<String>> by lazy {
      val PeriodChoice = periodData.map { it.toString() }
      val CouponChoice = couponTypeData.map { it.toString() }
      linkedMapOf(PeriodChoice[0] to PeriodChoice, CouponChoice[0] to CouponChoice)
    }

    /**
     * Both selections start at the first entry of their lists: YESTERDAY and ALL.
     */
    open var PointerPeriod: ChartPeriod = periodData[0]
    open var PointerCouponType: HotelCouponType = couponTypeData[0]

    override fun onDataLoaded(chart: Chart?) {
      // Income arrives in hundredths, so 12345 becomes 123.45 before formatting. A null chart
      // shows 0.
      income.text = twoDecimalFormat.format(if (chart != null) chart.totalIncome / 100f else 0).toString()
      count.text = (chart?.totalCount ?: 0).toString()
    }

    override fun formatPointTime(time: String): String {
      return when (PointerPeriod) {
        ChartPeriod.YESTERDAY -> {
          time
        }
        ChartPeriod.SEVEN_DAY, ChartPeriod.MONTH -> {
          time.trimDatePrefix()
        }
      }
    }

    override fun initLoadingView(container: View) {
      super.initLoadingView(container)
      history.setOnClickListener { com.github.lanvetix.fast.app.ActivityStarter.start(hostActivity, HotelSendCouponDetailActivity::class.java) }
      countTitle.text = "${getString2(R.string.send_coupon_total_count)}(${getString2(R.string.sheet)})"
      pullChoose.apply {
        addItems(hostActivity, map)
        // The group index follows the map's insertion order, and position indexes the matching
        // list.
        setOnListener { group, position ->
          when (group) {
            0 -> {
              PointerPeriod = periodData[position]
            }
            1 -> {
              PointerCouponType = couponTypeData[position]
            }
          }
          // Showing the refresh indicator before loadData signals that the new selection is being
          // fetched.
          refreshLayout.isRefreshing = true
          loadData()
        }
      }
    }

    override fun prepareChart() {
      if (statisticsList.isNotEmpty()) {
        // YESTERDAY keeps full times but thins labels. SEVEN_DAY labels every point with the date
        // prefix trimmed. MONTH both trims and thins.
        val CharData: List<String> = when (PointerPeriod) {
          ChartPeriod.YESTERDAY -> {
            // Label every sixth point and the last one
            statisticsList.withIndex()
              .filter {
                it.index.rem(6) == 0 || it.index == statisticsList.lastIndex
              }.map { it.value.time }
          }
          ChartPeriod.SEVEN_DAY -> {
            statisticsList.map { it.time.trimDatePrefix() }
          }
          ChartPeriod.MONTH -> {
            statisticsList.withIndex()
              .filter {
                // For 30 points, indices 0, 6, 12, 18, 24 and 29 are kept, giving six labels.
                it.index.rem(6) == 0 || it.index == statisticsList.lastIndex
              }.map { it.value.time.trimDatePrefix() }
          }
        }
        // The label count passed equals the filtered list size, not the number of chart points.
        chartHelper.setXLabels(CharData.size, CharData)
      }
    }

    companion object
  }
}
