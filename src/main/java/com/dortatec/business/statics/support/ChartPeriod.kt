/*
 * Lists the three periods the statistics can cover, each pairing a type key with a string resource
 * for its label.
 */
package com.dortatec.business.statics.support

import android.support.annotation.StringRes
import com.dortatec.business.R
import com.dortatec.business.supports.getString2

/**
 * 展示的统计数据时间段
 *
 */
enum class ChartPeriod(val type: String,
                       @StringRes val labelText: Int) {

    YESTERDAY("yesterday", R.string.yesterday),
    SEVEN_DAY("last_week", R.string.nearly_seven_day),
    MONTH("last_month", R.string.chart_period_month);

    /**
     * Returns the resolved label rather than the constant name, so string conversion shows display
     * text.
     */
    override fun toString(): String {
        return getString2(labelText)
    }
}
