/*
 * Shared chart styling: two line styles, a label colour and a text size. Both line styles use a
 * 2dp stroke, a point radius of half that, a hole radius of zero and hidden points. The primary
 * style gets a fixed colour here, while StatisticsChart.setChartData sets the secondary colour on
 * each load. These objects are singletons, so changing a style changes every line that uses it.
 */
package com.dortatec.business.widget.linechart

import android.graphics.Color
import com.dortatec.business.supports.dpToPx
import com.dortatec.business.supports.spToPx
import com.dortatec.hichart.a.LineStyle
import com.dortatec.hichart.axis.YAxis
import com.dortatec.hichart.axis.YAxisRender

object ChartStyle {

    /**
     * Converted to pixels once, when the object is first used.
     */
    private val strokeWidth = dpToPx(2f)
    val primaryLineStyle = LineStyle()
    val secondaryLineStyle = LineStyle()

    init {
        primaryLineStyle.setColor(Color.parseColor("#f8b551"))
        primaryLineStyle.setLineWidth(strokeWidth)
        primaryLineStyle.setPointRadius(strokeWidth / 2)
        primaryLineStyle.setHoleRadius(0f)
        primaryLineStyle.setPointColor(primaryLineStyle.getColor())
        primaryLineStyle.setShowPoints(false)

        secondaryLineStyle.setLineWidth(strokeWidth)
        secondaryLineStyle.setShowPoints(false)
        secondaryLineStyle.setPointRadius(strokeWidth / 2)
        secondaryLineStyle.setHoleRadius(0f)
    }

    val labelColor: Int = Color.parseColor("#999999")

    val textSize = spToPx(12f)

    /**
     * Gives any Y-axis render the shared label size and colour.
     */
    fun styleAxis(render: YAxisRender) {
        render.setTextSize(textSize)
        render.setTextColor(labelColor)
    }

    fun setYAxesLabelCount(count: Int, vararg yAxes: YAxis) {
        yAxes.forEach { it.setLabelCount(count) }
    }

}
