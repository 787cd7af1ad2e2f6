/*
 * Formats axis labels. Values of 10000 and above are divided by 10000 and shown with at most one
 * decimal plus a resource suffix. Values from 0 up are shown with at most one decimal, and
 * negative values come out blank. For example, 25000 gives "2.5" plus the suffix, and 12.34 gives
 * "12.3".
 */
package com.dortatec.business.widget.linechart

import com.dortatec.business.R
import com.dortatec.business.supports.getString2
import java.text.DecimalFormat

class ThousandFormatter : com.dortatec.hichart.axis.AxisValueFormatter {
    override fun format(value: Float, index: Float): String {
        return when {
            value >= 10000 -> tenThousandFormat.format(value / 10000)
            value >= 0 -> plainFormat.format(value)
            else -> ""
        }
    }

    companion object {
        private val plainFormat = DecimalFormat("0.#")
        /**
         * The suffix is built into the pattern itself, so it is placed after every scaled number.
         */
        private val tenThousandFormat = DecimalFormat("0.#" + getString2(R.string.ten_thousand))
    }

}
