/*
 * Base for charts: it holds the Line list that subclasses fill and later hand to a chart view,
 * plus a shared axis colour.
 */
package com.dortatec.business.widget.linechart

import android.graphics.Color
import com.dortatec.hichart.a.Line

abstract class BaseChart {

    companion object {
        val axisColor = Color.parseColor("#E5E5E5")
    }

    val lines = ArrayList<Line>()

}
