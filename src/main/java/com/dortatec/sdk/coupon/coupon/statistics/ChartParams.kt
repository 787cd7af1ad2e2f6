/*
 * Builds a statistics chart request; each setter writes one key and returns this. Several names
 * differ from the keys written: sendMan goes under person_name, sendManId under cid and hotelType
 * under mode.
 */
package com.dortatec.sdk.coupon.coupon.statistics

import com.dortatec.sdk.coupon.JSONParams

/**
 * 统计图标参数
 */
class ChartParams : JSONParams() {

    /**
     * 时间周期
     */
    fun cycle(cycle: String): ChartParams {
        // cycle takes a String; ChartPeriod.toString() gives the numeric code as text, for example
        // "2" for MONTH.
        put("cycle", cycle)
        return this
    }

    /**
     * 时间标记
     */
    fun timeTag(timeTag: Int): ChartParams {
        put("time_tag", timeTag)
        return this
    }

    /**
     * 类型
     */
    fun type(type: Int): ChartParams {
        put("type", type)
        return this
    }

    /**
     * 发放人名称
     */
    fun sendMan(sendMan: String): ChartParams {
        put("person_name", sendMan)
        return this
    }

    /**
     * 停车券即用部分统计选择状态
     */
    fun option(option: Int): ChartParams {
        put("option", option)
        return this
    }

    /**
     * 员工ID
     */
    fun sendManId(sendManId: Long): ChartParams {
        put("cid", sendManId)
        return this
    }

    /**
     * 设置酒店类型版本
     */
    fun hotelType(mode: Int): ChartParams {
        put("mode", mode)
        return this
    }

    /**
     * Takes the raw Int, not an ExtendType as in the params classes.
     */
    fun extendType(extendType: Int): ChartParams {
        put("ex_type", extendType)
        return this
    }

}
