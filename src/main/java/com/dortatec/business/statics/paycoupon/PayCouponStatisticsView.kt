/*
 * Provides the pay-coupon statistics screen: an interface for reloading and showing results, plus
 * an abstract presenter that binds the views and renders the data. `initLoadingView` finds the
 * views, wires the refresh gesture and the two-column chooser, and starts a first reload. The
 * `reload` implementation reports back through `showStatistics` or `showError`, and both stop the
 * refresh spinner. `showStatistics` replaces the shared `dataList`, which label building, chart
 * binding and `showPoint` all read. Every view field is lateinit, so `initLoadingView` must run
 * before any other member that touches a view.
 */
package com.dortatec.business.statics.paycoupon

import android.animation.TimeInterpolator
import android.graphics.Color
import android.support.design.widget.AppBarLayout
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.github.lanvetix.fast.app.ActivityStarter
import com.github.lanvetix.fast.finder.ViewFinder
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.features.paycoupon.PayCouponTabActivity
import com.dortatec.business.supports.BasicCouponType
import com.dortatec.business.supports.WindowUtils
import com.dortatec.business.supports.dpToPx
import com.dortatec.business.supports.getString2
import com.dortatec.business.widget.PullChooseView
import com.dortatec.business.widget.linechart.StatisticsChart
import com.dortatec.hichart.data.Point
import com.dortatec.hichart.listener.OnChartValueSelectedListener
import com.dortatec.hichart.view.LineChartView
import com.dortatec.sdk.coupon.coupon.statistics.Chart
import com.dortatec.sdk.coupon.coupon.statistics.ChartItem
import java.text.DecimalFormat

/**
 * 统计界面
 */
interface PayCouponStatisticsView : LoadingView {

    //滑动选项发生改变，优惠券类型发生改变
    fun reload(period: PayCouponChartPeriod, type: BasicCouponType, index: Int = 0)

    //统计表
    fun showStatistics(chart: Chart?, index: Int)

    fun showError(message: String?)

    /**
     * The class implements every interface member except `reload`, so a subclass must supply the
     * actual loading and call back `showStatistics` or `showError`.
     */
    abstract class PayCouponStatisticsPresenter : LoadingView.LoadingViewImpl(), PayCouponStatisticsView {

        companion object

        private lateinit var refresh: SwipeRefreshLayout
        private lateinit var income: TextView
        private lateinit var count: TextView
        private lateinit var lineChart: LineChartView
        private lateinit var pullChoose: PullChooseView
        private lateinit var pointTime: TextView
        private lateinit var pointIncome: TextView
        private lateinit var pointCount: TextView
        private lateinit var scrollViewRoot: NestedScrollView

        //时间类型
        private val periodData by lazy { listOf(PayCouponChartPeriod.YESTERDAY, PayCouponChartPeriod.SEVEN_DAY, PayCouponChartPeriod.MONTH) }
        //卡券类型
        private val couponTypeData by lazy { listOf(BasicCouponType.ALL, BasicCouponType.TIME, BasicCouponType.MONEY, BasicCouponType.TIMES, BasicCouponType.PERIOD) }
        //pullChooseView选择项需要的数据
        private val map by lazy {
            // Each column's key is its first option's label and its value is every label, so the
            // chooser starts with the defaults shown.
            val periods = periodData.map { it.toString() }
            val couponTypes = couponTypeData.map { it.toString() }
            // A linked map keeps insertion order, so periods are column 0 and coupon types are
            // column 1, as the chooser listener assumes.
            linkedMapOf(periods[0] to periods, couponTypes[0] to couponTypes)
        }
        private val mIncomeColorSpan by lazy { ForegroundColorSpan(Color.parseColor("#f8b551")) }
        private val mCountColorSpan by lazy { ForegroundColorSpan(Color.parseColor("#39c179")) }
        //当前选择的优惠券时间类型
        private var selectedPeriod = periodData[0]
        //当前选择的优惠券类型
        private var selectedCouponType = couponTypeData[0]
        //Chart数据源
        private val dataList = ArrayList<ChartItem>()
        //图表的内边距
        private val chartPadding = dpToPx(35f)
        // Totals and point income are divided by 100 before formatting, so for example 12345 is
        // shown as 123.45.
        private val incomeFormat = DecimalFormat("0.00")
        private val lineChartLabels = StatisticsChart()

        /**
         * 显示选中点的统计

         * @param index index
         */
        private fun showPoint(index: Int) {
            // The index comes from the chart's selection listener and must be a valid position in
            // the current `dataList`.
            val chartItem = dataList[index]
            pointTime.text = chartItem.time
            //收入
            val incomeS = getString2(R.string.income)
            val incomeString = SpannableString(incomeS + " " + incomeFormat.format(chartItem.income / 100f))
            // The colour covers everything after the first space, so only the amount is coloured
            // when the label text itself has no space, e.g. "Income 1.50" colours "1.50".
            incomeString.setSpan(mIncomeColorSpan, incomeString.indexOf(" ") + 1, incomeString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val countS = getString2(R.string.send_coupon)
            val countString = SpannableString(countS + " " + chartItem.count)
            countString.setSpan(mCountColorSpan, countString.indexOf(" ") + 1, countString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            pointIncome.text = incomeString
            pointCount.text = countString
        }

        /**
         * 设置lineChart的label
         */
        private fun updateLabels(period: PayCouponChartPeriod) {
            // With no data the previous labels are kept untouched.
            if (dataList.isNotEmpty()) {
                val labels: List<String> = when (period) {
                    // For yesterday and month, every sixth point plus the last is labelled; with
                    // 24 items this gives indexes 0, 6, 12, 18 and 23, which is five labels.
                    PayCouponChartPeriod.YESTERDAY, PayCouponChartPeriod.MONTH -> dataList.withIndex().filter { it.index % 6 == 0 || it.index == dataList.size - 1 }.map { it.value.time }
                    // Seven-day data is short enough that every point gets its own label.
                    PayCouponChartPeriod.SEVEN_DAY -> dataList.map { it.time }
                }
                lineChartLabels.setXLabels(labels.size, labels)
            }
        }

        /**
         * 初始化LineChartView相关设置
         */
        private fun initChart() {
            // The right padding is the same `chartPadding` value that `showStatistics` subtracts
            // when aiming its simulated tap.
            lineChart.setChartPadding(dpToPx(35f), dpToPx(40f), chartPadding, dpToPx(0f))
            lineChart.setAnimated(true)
            lineChart.setAnimatorTime(1000)
            lineChart.setAnimatorStartDelay(300)
            lineChart.setInterceptEventWhenHorizontalScroll(true)
            // -2/(t+1)+2 maps 0 to 0 and 1 to 1, with 0.5 giving about 0.67, so the animation
            // starts fast and eases out.
            lineChart.setInterpolator(TimeInterpolator { t -> -2 / (t + 1) + 2 })
            lineChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onNothingSelected() {

                }

                override fun onValueSelected(chartView: LineChartView, seriesIndex: Int, index: Int, point: Point) {
                    showPoint(index)
                }
            })
        }

        /**
         * 图表刷新数据
         */
        private fun refreshChart() {
            // Labels are derived from `dataList`, so the list must already hold the new items when
            // this runs.
            updateLabels(selectedPeriod)
            lineChartLabels.setChartData(dataList)
            lineChartLabels.bindChart(lineChart)
        }

        /**
         * 展示统计数据
         */
        override fun showStatistics(chart: Chart?, index: Int) {
            //数据源
            dataList.clear()
            // A null chart shows 0.00 and 0 and leaves `dataList` empty.
            refresh.isRefreshing = false
            income.text = incomeFormat.format(if (chart != null) chart.totalIncome / 100f else 0).toString()
            count.text = (chart?.totalCount ?: 0).toString()
            chart?.list?.let { dataList.addAll(it) }
            refreshChart()

            // 默认模拟选中
            lineChart.postDelayed({
                // The 1300 ms delay is longer than the 300 ms start delay plus the 1000 ms
                // animation. The tap is aimed at the right edge of the plot area so that the
                // selection listener fills the point readout.
                WindowUtils.simulateTap(lineChart, lineChart.right - chartPadding, 0f)
            }, 1300)
        }

        // Only the spinner is stopped, so the previously shown totals and chart remain on screen.
        override fun showError(message: String?) {
            refresh.isRefreshing = false
        }

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            refresh = ViewFinder.find(R.id.swipeRefresh, container)
            income = ViewFinder.find(R.id.income, container)
            count = ViewFinder.find(R.id.count, container)
            lineChart = ViewFinder.find(R.id.line_chart, container)
            pullChoose = ViewFinder.find(R.id.pull_choose, container)
            pointTime = ViewFinder.find(R.id.point_time, container)
            pointIncome = ViewFinder.find(R.id.point_income, container)
            pointCount = ViewFinder.find(R.id.point_count, container)
            scrollViewRoot = ViewFinder.find(R.id.scroll_view_root, container)

            //查看优惠券编号记录
            container.findViewById<View>(R.id.history).setOnClickListener {
                // History cannot be opened while a load is in progress, and it receives the
                // current period and coupon type.
                if (!refresh.isRefreshing) ActivityStarter.start(hostActivity, SendCouponListActivity::class.java) { intent ->
                    intent.putExtra("period", selectedPeriod)
                    intent.putExtra("couponType", selectedCouponType)
                }
            }
            //获取优惠券统计信息
            refresh.isRefreshing = true
            // The first load uses the default period and type, with the index defaulting to 0.
            reload(selectedPeriod, selectedCouponType)
            refresh.setOnRefreshListener { reload(selectedPeriod, selectedCouponType) }
            //多级联动菜单
            pullChoose.addItems(hostActivity, map)
            pullChoose.setOnListener(fun(column: Int, row: Int) {
                // The row indexes into the list for that column, and the row is also passed to
                // `reload` as the index.
                if (column == 0) selectedPeriod = periodData[row] else if (column == 1) selectedCouponType = couponTypeData[row]
                refresh.isRefreshing = true
                reload(selectedPeriod, selectedCouponType, row)
            })

            // The host must be a `PayCouponTabActivity`, otherwise this cast throws.
            val appBarLayout = (hostActivity as PayCouponTabActivity).appbar
            //AppBarLayout的第一个view
            val appBarChild = appBarLayout.getChildAt(0)
            //AppBarLayout的layoutParams
            val params = appBarChild.layoutParams as AppBarLayout.LayoutParams
            // Opening a chooser label pins the app bar by clearing its scroll flags, and clearing
            // the labels restores scroll plus enter-always.
            pullChoose.setOnLabelClickListener(object : PullChooseView.LabelClickListener {
                override fun onCleared() {
                    //设置layout可以滚动退出滑动范围
                    params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    // The params are reassigned so that the new flags take effect on the child.
                    appBarChild.layoutParams = params
                }

                override fun onLabelClicked(labelIndex: Int) {
                    //设置layout不可以滚动退出滑动范围
                    params.scrollFlags = 0
                    appBarChild.layoutParams = params
                }
            })
            // The chart is configured only after every view has been found.
            initChart()
        }
    }


}
