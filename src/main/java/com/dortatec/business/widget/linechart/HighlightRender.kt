/*
 * Draws a vertical line at the highlighted x, from the top of the chart's Y-axis area down to the
 * bottom of this render's own area.
 */
package com.dortatec.business.widget.linechart

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

class HighlightRender : com.dortatec.hichart.d.HighlightLineRender() {

    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

    init {
        setEnabled(true)
        highlightPaint.color = Color.parseColor("#4d000000")
        highlightPaint.style = Paint.Style.FILL
        // Paint widths are in pixels, so this line is 5px wide on every screen density.
        highlightPaint.strokeWidth = 5f
    }

    override fun draw(canvas: Canvas) {
        // Nothing is drawn until getHighlight() is non-null.
        if (isEnabled() && getHighlight() != null) {
            canvas.drawLine(getHighlight().x, getChart().yAxisRender.getArea().top.toFloat(), getHighlight().x, getArea().bottom.toFloat(), highlightPaint)
        }
    }

}
