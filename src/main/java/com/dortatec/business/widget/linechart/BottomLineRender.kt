/*
 * X-axis renderer. It shifts the inherited label drawing downward, then draws one horizontal line
 * across the plot width.
 */
package com.dortatec.business.widget.linechart

import android.graphics.Canvas
import android.graphics.Paint

class BottomLineRender : com.dortatec.hichart.axis.a.XAxisRender() {

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

    init {
        linePaint.style = Paint.Style.FILL_AND_STROKE
    }

    fun setLineWidth(width: Float) {
        linePaint.strokeWidth = width
    }

    fun setLineColor(color: Int) {
        linePaint.color = color
    }

    override fun draw(canvas: Canvas) {
        // save and restore keep the shift confined to the labels, so the line below is drawn in
        // unshifted coordinates.
        canvas.save()
        // Ascent is negative, so the shift is half of (band height − text height). For example,
        // band 66, ascent −30 and descent 8 give (66 − 38) / 2 = 14 pixels downward.
        canvas.translate(0f, (getBandHeight() + getLabelPaint().ascent() - getLabelPaint().descent()) / 2)
        super.draw(canvas)
        canvas.restore()

        // The line sits at the top edge of the label band, one band height above the area's
        // bottom.
        val lineY = area.bottom - getBandHeight()
        canvas.drawLine(getChart().getPlotArea().left.toFloat(), lineY, getChart().getPlotArea().right.toFloat(), lineY, linePaint)

    }
}
