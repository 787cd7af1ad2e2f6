/*
 * Draws two unit titles as an overlay, both with one paint whose colour and size the owning chart
 * sets. A null or empty title is skipped.
 */
package com.dortatec.business.widget.linechart

import android.graphics.Canvas
import android.graphics.Paint
import android.support.annotation.ColorInt
import android.text.TextUtils
import com.dortatec.business.supports.dpToPx

/**
 * Draws unit titles over the chart. The first is centred over the left margin and the second
 * between getPlotArea().right and getArea().right.
 */
class AxisTitleRender : com.dortatec.hichart.f.OverlayRender() {

    private val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private var topTitle: String? = null
    private var bottomTitle: String? = null

    init {
        // With centre alignment, the x passed to drawText is the middle of the text.
        titlePaint.textAlign = Paint.Align.CENTER
    }

    fun setTitleColor(@ColorInt color: Int) {
        titlePaint.color = color
    }

    fun setTitleSize(size: Float) {
        titlePaint.textSize = size
    }

    override fun draw(canvas: Canvas) {
        // drawText takes a baseline, so both titles sit with their baseline 25dp below the top of
        // the canvas.
        val y = dpToPx(25f)
        if (!TextUtils.isEmpty(topTitle)) {
            // For example, if the plot area's left edge is at 120, the title is centred at x 60.
            canvas.drawText(topTitle, (getPlotArea().left / 2).toFloat(), y, titlePaint)
        }
        if (!TextUtils.isEmpty(bottomTitle)) {
            // For example, with a plot-area right of 900 and an area right of 1000, the title is
            // centred at x 950.
            canvas.drawText(bottomTitle, ((getPlotArea().right + getArea().right) / 2).toFloat(), y, titlePaint);
        }
    }

    fun setTopTitle(title: String?) {
        topTitle = title
    }

    fun setBottomTitle(title: String?) {
        bottomTitle = title
    }

}
