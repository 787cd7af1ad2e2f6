/*
 * Date helpers that turn strings into millisecond timestamps and timestamps into text, where 0
 * means unlimited and 10-digit values count as seconds. Parsing uses per-thread formats from
 * DateFormatThreadLocal. Formatting either builds a new SimpleDateFormat for each call or locks
 * the one shared hourMinuteFormat.
 */
package com.dortatec.sdk.coupon.supplier

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 处理各种时间的工具单例
 * 时间戳可以是10位（秒）或13位（毫秒）
 */
object TimeUtils {

    val datePattern = "yyyy-MM-dd"
    val dateFormat = DateFormatThreadLocal(datePattern)
    /** 12/31 12:59  */
    private const val shortDateTimePattern = "MM/dd HH:mm"

    /** 2017/12/31 12:59  */
    private val slashDateTimePattern = "yyyy/MM/dd HH:mm"
    /** 12-31 12:59  */
    private val hourMinuteFormat = SimpleDateFormat("MM-dd HH:mm")
    /** 2017-12-31 12:59  */
    val dashDateTimePattern = "yyyy-MM-dd HH:mm"
    /** 时间戳为0时显示的内容  */
    val unlimitedLabel = "无限制"


    /** 计算两个日期差了多少天，包含起始日期 */
    fun daysBetween(begin: Long, end: Long): Int {
        // Arguments are milliseconds, and integer division drops partial days before adding 1, so
        // a gap of 36 hours gives 1 + 1 = 2 and equal arguments give 1.
        return ((end - begin) / (24 * 3600 * 1000) + 1).toInt()
    }

    /** 解析时间，失败返回0  */
    fun parseTime(s: String?, formatter: DateFormatThreadLocal = dateFormat): Long {
        val d = formatter.parse(s)
        // A null or unparseable string gives 0, which formatWithPattern then shows as
        // unlimitedLabel.
        return if (d != null) d.time else 0
    }

    /** 2017/01/01 12:00  */
    fun formatDateTime(timestamp: Long): String {
        return formatWithPattern(timestamp, slashDateTimePattern)
    }

    fun formatWithPattern(timestamp: Long, formatPattern: String): String {
        // 0 is checked before normalizeMillis, so it never reaches the formatter.
        if (timestamp == 0L) {
            return unlimitedLabel
        } else {
            val time = Date(normalizeMillis(timestamp))
            return SimpleDateFormat(formatPattern).format(time)
        }
    }

    /** 参数为秒级时间戳；SimpleDateFormat非线程安全，需同步  */
    fun formatHourMinute(timestamp: Long): String {
        synchronized(hourMinuteFormat) {
            // The input is always treated as seconds and multiplied by 1000, with no length check
            // like the one in normalizeMillis.
            return hourMinuteFormat.format(timestamp * 1000)
        }
    }

    /** 10位的秒级时间戳转为毫秒，其他原样返回  */
    fun normalizeMillis(timestamp: Long): Long {
        // Decides by digit count: 1514736000 has 10 digits and becomes 1514736000000, and any
        // other length passes through unchanged.
        return if (timestamp.toString().length == 10) {
            ((timestamp.toString() + "000").toLong())
        } else {
            timestamp
        }
    }

}
