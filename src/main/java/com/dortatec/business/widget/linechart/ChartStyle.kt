package com.dortatec.business.widget.linechart

import android.graphics.Color
import com.dortatec.business.supports.dpToPx
import com.dortatec.business.supports.spToPx
import com.dortatec.hichart.a.d
import com.dortatec.hichart.axis.f
import com.dortatec.hichart.axis.g

/**
 * A shared singleton, so any change to these styles affects every chart that uses them.
 */
object ChartStyle {

    /**
     * Converted once from 2dp. Both line styles use half of it for their second width.
     */
    private val strokeWidth = dpToPx(2f)
    val primaryLineStyle = d()
    val secondaryLineStyle = d()

    init {
        primaryLineStyle.a(Color.parseColor("#f8b551"))
        primaryLineStyle.a(strokeWidth)
        primaryLineStyle.b(strokeWidth / 2)
        primaryLineStyle.c(0f)
        primaryLineStyle.b(primaryLineStyle.b())
        primaryLineStyle.a(false)

        secondaryLineStyle.a(strokeWidth)
        secondaryLineStyle.a(false)
        secondaryLineStyle.b(strokeWidth / 2)
        secondaryLineStyle.c(0f)
    }

    /**
     * The label grey and the 12sp size are reused for the axis labels and the titles.
     */
    val labelColor: Int = Color.parseColor("#999999")

    val textSize = spToPx(12f)

    fun styleAxis(render: g) {
        render.b(textSize)
        render.b(labelColor)
    }

    fun setYAxesColor(color: Int, vararg yAxes: f) {
        yAxes.forEach { it.a(color) }
    }

}
