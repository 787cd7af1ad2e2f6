package com.dortatec.business.widget.linechart

import android.graphics.Canvas
import android.graphics.Paint

/**
 * Draws a horizontal line under the x-axis labels, in a paint set by setLineColor and
 * setLineWidth.
 */
class BottomLineRender : com.dortatec.hichart.axis.a.b() {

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

    override fun a(canvas: Canvas) {
        // The label shift is kept inside save/restore, so the line drawn after it is not moved.
        canvas.save()
        canvas.translate(0f, (e() + a().ascent() - a().descent()) / 2)
        super.a(canvas)
        canvas.restore()

        val lineY = f.bottom - e()
        canvas.drawLine(b().j().left.toFloat(), lineY, b().j().right.toFloat(), lineY, linePaint)

    }
}
