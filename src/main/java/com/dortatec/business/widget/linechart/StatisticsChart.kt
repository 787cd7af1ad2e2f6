/*
 * Builds a two-line chart: income on the left axis and count on the right, each axis with its own
 * range. Callers first set the x labels and maxValue, because setChartData reads both. They then
 * call setChartData to build the lines, and bindChart to attach the axes, renders and lines to a
 * LineChartView. Income is divided by maxValue before it is plotted, while the raw income is
 * passed along with each point.
 */
package com.dortatec.business.widget.linechart

import android.graphics.Color
import android.support.annotation.CallSuper
import com.dortatec.business.R
import com.dortatec.business.supports.dpToPx
import com.dortatec.business.supports.getColor
import com.dortatec.business.supports.getString2
import com.dortatec.business.widget.linechart.ChartStyle.labelColor
import com.dortatec.business.widget.linechart.ChartStyle.setYAxesLabelCount
import com.dortatec.business.widget.linechart.ChartStyle.styleAxis
import com.dortatec.business.widget.linechart.ChartStyle.textSize
import com.dortatec.hichart.a.DataPoint
import com.dortatec.hichart.a.Line
import com.dortatec.hichart.axis.YAxisGravity
import com.dortatec.hichart.axis.YAxisRender
import com.dortatec.hichart.view.LineChartView
import com.dortatec.sdk.coupon.coupon.statistics.ChartItem

class StatisticsChart : BaseChart() {

    /**
     * maxAxis and rightAxis are YAxisMaxRender instances. Each computes its range only from lines
     * whose gravity matches its own. leftAxis and rightAxisRender share those gravities.
     */
    private val maxAxis = YAxisMaxRender()
    private val leftAxis = YAxisRender()
    private val rightAxis = YAxisMaxRender()
    private val rightAxisRender = YAxisRender()
    private val labelFormatter = ThousandFormatter()
    private val xAxis = com.dortatec.hichart.axis.a.XAxis()
    private val xAxisRender = BottomLineRender()
    private val highlightRender = HighlightRender()
    private val titleRender = AxisTitleRender()


    /**
     * Income divisor. For example, an income of 250 with the default 100 is plotted at y 2.5.
     */
    private var maxValue = 100f

    /**
     * The number of labels from the last setXLabels call. setChartData pads both lines up to this
     * length.
     */
    protected val xLabelCount: Int
        get() = xAxis.getLabels().size

    init {
        // Both ranges start at zero, which YAxisMaxRender also enforces.
        maxAxis.setBottom(0f)
        maxAxis.setGravity(YAxisGravity.LEFT)
        leftAxis.setGravity(YAxisGravity.LEFT)
        leftAxis.setLineColor(axisColor)
        leftAxis.setLineWidth(1f)
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawGrid(true)
        leftAxis.setFormatter(labelFormatter)
        styleAxis(leftAxis)

        rightAxis.setBottom(0f)
        rightAxis.setGravity(YAxisGravity.RIGHT)
        rightAxisRender.setGravity(YAxisGravity.RIGHT)
        rightAxisRender.setLineDash(1f, 0f)
        rightAxisRender.setLineColor(axisColor)
        rightAxisRender.setLineWidth(1f)
        rightAxisRender.setFormatter(labelFormatter)
        styleAxis(rightAxisRender)

        // With 5 labels, YAxisMaxRender works in 4 steps. For example, a count maximum of 250
        // gives a right range of 0 to 400 with labels every 100.
        setYAxesLabelCount(AXIS_COUNT, maxAxis, rightAxis)

        xAxisRender.setLineColor(Color.parseColor("#e5e5e5"))
        xAxisRender.setLineWidth(1f)
        xAxisRender.setTextSize(textSize)
        xAxisRender.setTextColor(labelColor)
        // BottomLineRender uses this band height both to shift the labels and to place its line.
        xAxisRender.setBandHeight(dpToPx(22f))

        titleRender.setTitleColor(labelColor)
        titleRender.setTitleSize(textSize)

        // Default titles in parentheses, which setTitles can replace.
        setTitles("(" + getString2(R.string.yuan) + ")", "(" + getString2(R.string.sheet) + ")")
    }

    fun setMaxValue(value: Float) {
        maxValue = value
    }

    fun setXLabels(count: Int, labels: List<String>) {
        xAxis.setCount(count)
        xAxis.setLabels(labels)
    }

    /**
     * Attaches the overlay, the highlight, both axes with their renders and the x axis. It then
     * replaces the chart's line data with lines and recomputes both ranges before notifying. Call
     * it after setChartData so that the ranges see the new points.
     */
    @CallSuper
    open fun bindChart(chart: LineChartView) {
        chart.setOverlayRender(titleRender)

        chart.setHighlightRender(highlightRender)
        chart.setSelection(-1, -1)
        chart.addYAxis(maxAxis)
        chart.addYAxisRender(leftAxis)
        chart.addYAxis(rightAxis)
        chart.addYAxisRender(rightAxisRender)
        chart.setXAxis(xAxis)
        chart.setXAxisRender(xAxisRender)
        // The line data is cleared first so the chart holds only this chart's lines.
        chart.getLineData().clear()
        chart.getLineData().addAll(lines)

        // Both max renders are called before chart.notifyDataChanged().
        maxAxis.recomputeRange()
        rightAxis.recomputeRange()
        chart.notifyDataChanged()
    }

    fun setTitles(topTitle: String?, bottomTitle: String?) {
        titleRender.setTopTitle(topTitle)
        titleRender.setBottomTitle(bottomTitle)
    }

    /**
     * An empty list leaves no lines at all. For example, 3 items with 7 labels give real points at
     * x 0 to 2 and padding points at x 3 to 6, with y 0, a null value and the flag true. If there
     * are more items than labels, no padding is added.
     */
    fun setChartData(list: List<ChartItem>) {
        lines.clear()

        if (list.isEmpty()) {
            return
        }

        val countLine = Line()
        val incomeLine = Line()

        val size = list.size
        for (i in 0 until size) {
            val count = list[i].count
            // The count is plotted unscaled on the right axis, with the raw count also passed with
            // the point.
            countLine.addPoint(DataPoint(i.toFloat(), count.toFloat(), count, false))
            val income = list[i].income
            incomeLine.addPoint(DataPoint(i.toFloat(), income / maxValue, income, false))
        }

        for (i in list.size until xLabelCount) {
            val x = i.toFloat()
            countLine.addPoint(DataPoint(x, 0f, null, true))
            incomeLine.addPoint(DataPoint(x, 0f, null, true))
        }

        // The secondary colour comes from a theme resource on every load, and because the style is
        // shared, the change reaches every line using it.
        ChartStyle.secondaryLineStyle.setColor(getColor(R.color.ThemeColor))
        ChartStyle.secondaryLineStyle.setPointColor(ChartStyle.secondaryLineStyle.getColor())

        // Left gravity makes this line count toward maxAxis's range, and right gravity below makes
        // the count line count toward rightAxis's range.
        incomeLine.setGravity(YAxisGravity.LEFT)
        incomeLine.setStyle(ChartStyle.primaryLineStyle)
        incomeLine.setType(2)
        lines.add(incomeLine)

        countLine.setGravity(YAxisGravity.RIGHT)
        countLine.setStyle(ChartStyle.secondaryLineStyle)
        countLine.setType(1)
        lines.add(countLine)
    }

    companion object {
        private const val AXIS_COUNT = 5
    }

}
