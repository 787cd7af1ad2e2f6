package com.dortatec.business.widget.linechart

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/**
 * Draws a vertical bar at the highlighted x, using black at about 30% alpha (0x4d of 0xff).
 */
class HighlightRender : com.dortatec.hichart.d.b() {

    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

    init {
        a(true)
        highlightPaint.color = Color.parseColor("#4d000000")
        highlightPaint.style = Paint.Style.FILL
        highlightPaint.strokeWidth = 5f
    }

    override fun a(canvas: Canvas) {
        // Nothing is drawn until b() is non-null.
        if (a() && b() != null) {
            canvas.drawLine(b().a, e().yAxisRender.j().top.toFloat(), b().a, j().bottom.toFloat(), highlightPaint)
        }
    }

}
