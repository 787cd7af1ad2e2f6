/*
 * Gives each thread its own SimpleDateFormat for one fixed pattern, created lazily on that
 * thread's first get() through initialValue and createFormat, and parses strings with it.
 */
package com.dortatec.sdk.coupon.supplier

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * SimpleDateFormat非线程安全，不要使用全局单例模式；
 * 重写了initialValue()之后，每次调用get()会先制定key（线程，每个线程持有该对象的副本），
 * 如果map却尚未有这个key，调用initialValue()返回一个值并放入map
 */
class DateFormatThreadLocal(private val pattern: String) : ThreadLocal<SimpleDateFormat>() {

    /** 获取实例  */
    protected fun createFormat(): SimpleDateFormat {
        // The default locale is read when each thread's instance is created, not on each parse.
        return SimpleDateFormat(pattern, Locale.getDefault())
    }

    /** 懒加载  */
    override fun initialValue(): SimpleDateFormat {
        return createFormat()
    }

    /** 解析  */
    fun parse(s: String?): Date? {
        // Null input or a ParseException gives null instead of throwing, and
        // SimpleDateFormat.parse(String) may accept text that only begins with a match.
        return if (s != null) {
            try {
                get().parse(s)
            } catch (e: ParseException) {
                null
            }
        } else null
    }

}
