/*
 * Declares a statistics screen and a base class that binds its totals, line chart and point-detail
 * labels. initLoadingView must run first, because it finds the views, makes pull-to-refresh call
 * loadData and configures the chart. showData takes the loaded Chart, refills statisticsList,
 * calls the onDataLoaded and prepareChart hooks and binds the chart. After a delay it taps the
 * chart's right end so a point's details appear. Point selection reads statisticsList at the
 * selected index.
 */
package com.dortatec.business.statics.support

import android.animation.TimeInterpolator
import android.graphics.Color
import android.support.v4.widget.SwipeRefreshLayout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.githang.drawablewidget.DrawableTextView
import com.github.lanvetix.fast.finder.ViewFinder
import com.dortatec.business.R
import com.dortatec.business.base.LoadingView
import com.dortatec.business.supports.WindowUtils
import com.dortatec.business.supports.dpToPx
import com.dortatec.business.supports.getString2
import com.dortatec.business.widget.PullChooseView
import com.dortatec.business.widget.linechart.StatisticsChart
import com.dortatec.hichart.view.LineChartView
import com.dortatec.sdk.coupon.coupon.statistics.Chart
import com.dortatec.sdk.coupon.coupon.statistics.ChartItem
import java.text.DecimalFormat

interface StatisticsView : LoadingView {
    fun loadData()
    fun showData(chart: Chart?)
    fun requestRefresh()

    abstract class StatisticsViewBase : LoadingView.LoadingViewImpl(), StatisticsView {

        protected lateinit var refreshLayout: SwipeRefreshLayout
        protected lateinit var incomeTitle: TextView
        protected lateinit var countTitle: TextView
        protected lateinit var income: TextView
        protected lateinit var count: TextView
        protected lateinit var lineChart: LineChartView
        protected lateinit var pullChoose: PullChooseView
        protected lateinit var pointTime: TextView
        protected lateinit var pointIncome: TextView
        protected lateinit var pointCount: TextView
        protected lateinit var history: DrawableTextView

        protected val oneDecimalFormat = DecimalFormat("0.0")
        protected val twoDecimalFormat = DecimalFormat("0.00")
        protected val chartHelper = StatisticsChart()

        protected val incomeColorSpan by lazy { ForegroundColorSpan(Color.parseColor("#f8b551")) }
        protected val countColorSpan by lazy { ForegroundColorSpan(Color.parseColor("#39c179")) }
        // Shared by showData, the chart binding and showPointDetail; the chart is bound from this
        // list, and showPointDetail reads it with the chart's point index.
        protected val statisticsList = ArrayList<ChartItem>()

        private var viewReady = false
        // Used both as the chart's right padding and to place the simulated tap in showData.
        private val rightPadding = dpToPx(35f)

        override fun initLoadingView(container: View) {
            super.initLoadingView(container)
            refreshLayout = ViewFinder.findView(R.id.refresh, container)
            incomeTitle = ViewFinder.findView(R.id.total_income, container)
            countTitle = ViewFinder.findView(R.id.total_count, container)
            income = ViewFinder.findView(R.id.income, container)
            count = ViewFinder.findView(R.id.count, container)
            lineChart = ViewFinder.findView(R.id.line_chart, container)
            pullChoose = ViewFinder.findView(R.id.pull_choose, container)
            pointTime = ViewFinder.findView(R.id.point_time, container)
            pointIncome = ViewFinder.findView(R.id.point_income, container)
            pointCount = ViewFinder.findView(R.id.point_count, container)
            history = ViewFinder.findView(R.id.history, container)

            refreshLayout.setOnRefreshListener {
                loadData()
            }

            setupChart()
            viewReady = true
        }

        private fun setupChart() {

            lineChart.applyChartPadding(dpToPx(35f), dpToPx(40f), rightPadding, dpToPx(0f))
            lineChart.isAnimated = true
            // The 300 ms start delay plus the 1000 ms animation give the 1300 ms wait used before
            // the tap in showData.
            lineChart.animatorTime = 1000
            lineChart.animatorStartDelay = 300
            lineChart.setInterceptEventWhenHorizontalScroll(true)
            lineChart.setInterpolator(ChartInterpolator)
            lineChart.setOnChartValueSelectedListener(object : com.dortatec.hichart.e.OnLinePointSelectedListener {
                override fun onPointSelected(chartView: LineChartView, lineIndex: Int, pointIndex: Int, point: com.dortatec.hichart.a.LinePoint) {
                    showPointDetail(pointIndex)
                }

                override fun onNoPointSelected() {
                }
            })

        }

        // Fills the detail labels for the item at the selected index; income is divided by 100 and
        // shown with two decimals, so 12345 becomes 123.45.
        protected open fun showPointDetail(position: Int) {
            val chartItem = statisticsList[position]
            pointTime.text = formatPointTime(chartItem.time)

            val incomeText = getString2(R.string.income) + " " + twoDecimalFormat.format(chartItem.income.toFloat() / 100)
            val incomeSpan = SpannableString(incomeText)
            // Colors the text after the first space, which is the one joining label and value as
            // long as the label itself has none.
            incomeSpan.setSpan(incomeColorSpan, incomeSpan.indexOf(" ") + 1, incomeSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val countText = getString2(R.string.send_coupon) + " " + chartItem.count
            val countSpan = SpannableString(countText)
            countSpan.setSpan(countColorSpan, countSpan.indexOf(" ") + 1, countSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            pointIncome.text = incomeSpan
            pointCount.text = countSpan

        }

        abstract fun formatPointTime(time: String): String

        // Drops everything up to and including the first dash, so yyyy-MM-dd becomes MM-dd; with
        // no dash, indexOf gives -1 and the whole string is kept.
        protected fun String.trimDatePrefix(): String {
            return substring(indexOf("-") + 1)
        }

        override fun showData(chart: Chart?) {
            // The list is cleared first, so onDataLoaded runs while it is still empty; a null
            // chart or list leaves it empty and binds an empty chart.
            statisticsList.clear()

            refreshLayout.isRefreshing = false
            onDataLoaded(chart)
            chart?.list?.apply {
                statisticsList.addAll(this)
            }
            bindChartData()
            // Tapping at the right end of the plot area selects a point there, so its details show
            // without user input.
            lineChart.postDelayed({
                WindowUtils.simulateTap(lineChart, lineChart.right.toFloat() - rightPadding, 0F)
            }, 1300)
        }

        abstract fun onDataLoaded(chart: Chart?)

        abstract fun prepareChart()

        // Computes 2 - 2/(x+1): 0 maps to 0, 0.5 to about 0.67 and 1 to 1, so the animation starts
        // fast and slows down.
        object ChartInterpolator : TimeInterpolator {
            override fun getInterpolation(input: Float): Float {
                return -2 / (input + 1) + 2
            }
        }

        private fun bindChartData() {
            prepareChart()
            chartHelper.setChartData(statisticsList)
            chartHelper.bindChart(lineChart)
        }

        // Loads only if initLoadingView has run and no earlier call has used the flag. Each call
        // clears viewReady and only initLoadingView sets it again, so later calls do nothing.
        override fun requestRefresh() {
            if (viewReady) {
                refreshLayout.isRefreshing = true
                loadData()
            }
            viewReady = false
        }

        companion object
    }
}
