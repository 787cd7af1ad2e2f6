package com.dortatec.business.widget.linechart

import android.graphics.Color
import android.support.annotation.CallSuper
import com.dortatec.business.R
import com.dortatec.business.supports.dpToPx
import com.dortatec.business.supports.getColor
import com.dortatec.business.supports.getString2
import com.dortatec.business.widget.linechart.ChartStyle.labelColor
import com.dortatec.business.widget.linechart.ChartStyle.setYAxesColor
import com.dortatec.business.widget.linechart.ChartStyle.styleAxis
import com.dortatec.business.widget.linechart.ChartStyle.textSize
import com.dortatec.hichart.a.b
import com.dortatec.hichart.a.c
import com.dortatec.hichart.axis.YAxisGravity
import com.dortatec.hichart.axis.g
import com.dortatec.hichart.view.LineChartView
import com.dortatec.sdk.coupon.coupon.statistics.ChartItem

/**
 * A two-line chart. Income is scaled against the left axis and count is plotted against the right
 * axis.
 */
class StatisticsChart : BaseChart() {

    private val maxAxis = YAxisMaxRender()
    private val leftAxis = g()
    private val rightAxis = YAxisMaxRender()
    private val rightAxisRender = g()
    private val labelFormatter = ThousandFormatter()
    private val xAxis = com.dortatec.hichart.axis.a.a_2()
    private val xAxisRender = BottomLineRender()
    private val highlightRender = HighlightRender()
    private val titleRender = AxisTitleRender()


    /**
     * Income is divided by this before plotting. An income of 250 with the default of 100 plots at
     * 2.5. A value of 0 gives Infinity or NaN.
     */
    private var maxValue = 100f

    protected val xLabelCount: Int
        get() = xAxis.h().size

    init {
        maxAxis.a(0f)
        maxAxis.a(YAxisGravity.LEFT)
        leftAxis.a(YAxisGravity.LEFT)
        leftAxis.a(axisColor)
        leftAxis.a(1f)
        leftAxis.b(false)
        leftAxis.a(true)
        leftAxis.a(labelFormatter)
        styleAxis(leftAxis)

        rightAxis.a(0f)
        rightAxis.a(YAxisGravity.RIGHT)
        rightAxisRender.a(YAxisGravity.RIGHT)
        rightAxisRender.a(1f, 0f)
        rightAxisRender.a(axisColor)
        rightAxisRender.a(1f)
        rightAxisRender.a(labelFormatter)
        styleAxis(rightAxisRender)

        setYAxesColor(AXIS_COUNT, maxAxis, rightAxis)

        xAxisRender.setLineColor(Color.parseColor("#e5e5e5"))
        xAxisRender.setLineWidth(1f)
        xAxisRender.b(textSize)
        xAxisRender.b(labelColor)
        xAxisRender.c(dpToPx(22f))

        titleRender.setTitleColor(labelColor)
        titleRender.setTitleSize(textSize)

        // The default titles wrap the unit strings in parentheses.
        setTitles("(" + getString2(R.string.yuan) + ")", "(" + getString2(R.string.sheet) + ")")
    }

    /**
     * This only affects later setChartData calls.
     */
    fun setMaxValue(value: Float) {
        maxValue = value
    }

    /**
     * Call this before setChartData, because padding up to xLabelCount reads these labels.
     */
    fun setXLabels(count: Int, labels: List<String>) {
        xAxis.a(count)
        xAxis.a(labels)
    }

    @CallSuper
    open fun bindChart(chart: LineChartView) {
        chart.setOverlayRender(titleRender)

        chart.setHighlightRender(highlightRender)
        chart.a(-1, -1)
        chart.a(maxAxis)
        chart.a(leftAxis)
        chart.a(rightAxis)
        chart.a(rightAxisRender)
        chart.setXAxis(xAxis)
        chart.setXAxisRender(xAxisRender)
        // The view's line data is replaced with the current lines, so setChartData must run before
        // binding.
        chart.getLineData().clear()
        chart.getLineData().addAll(lines)

        // Both max renders are called before chart.a().
        maxAxis.e()
        rightAxis.e()
        chart.a()
    }

    fun setTitles(topTitle: String?, bottomTitle: String?) {
        titleRender.setTopTitle(topTitle)
        titleRender.setBottomTitle(bottomTitle)
    }

    fun setChartData(list: List<ChartItem>) {
        lines.clear()

        // An empty list leaves the chart with no lines.
        if (list.isEmpty()) {
            return
        }

        val countLine = c()
        val incomeLine = c()

        val size = list.size
        for (i in 0 until size) {
            val count = list[i].count
            countLine.a(b(i.toFloat(), count.toFloat(), count, false))
            val income = list[i].income
            // The unscaled income is passed alongside the scaled y value.
            incomeLine.a(b(i.toFloat(), income / maxValue, income, false))
        }

        // Zero points flagged true fill every label slot beyond the data, so both lines span the
        // full x range.
        for (i in list.size until xLabelCount) {
            val x = i.toFloat()
            countLine.a(b(x, 0f, null, true))
            incomeLine.a(b(x, 0f, null, true))
        }

        // This writes into the shared ChartStyle, so every chart using secondaryLineStyle takes
        // this colour.
        ChartStyle.secondaryLineStyle.a(getColor(R.color.ThemeColor))
        ChartStyle.secondaryLineStyle.b(ChartStyle.secondaryLineStyle.b())

        incomeLine.a(YAxisGravity.LEFT)
        incomeLine.a(ChartStyle.primaryLineStyle)
        incomeLine.a(2)
        // The income line is added before the count line.
        lines.add(incomeLine)

        countLine.a(YAxisGravity.RIGHT)
        countLine.a(ChartStyle.secondaryLineStyle)
        countLine.a(1)
        lines.add(countLine)
    }

    companion object {
        private const val AXIS_COUNT = 5
    }

}
