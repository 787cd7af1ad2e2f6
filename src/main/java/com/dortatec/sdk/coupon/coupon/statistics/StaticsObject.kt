/*
 * Wraps the Chart of the coupon statistics. equals and hashCode delegate to the chart, and
 * toString labels the value as Statics.
 */
package com.dortatec.sdk.coupon.coupon.statistics

class StaticsObject (val chart: Chart){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StaticsObject) return false
        return chart == other.chart
    }

    override fun hashCode(): Int {
        return chart.hashCode()
    }

    override fun toString(): String {
        return "Statics(chart=$chart)"
    }
}
