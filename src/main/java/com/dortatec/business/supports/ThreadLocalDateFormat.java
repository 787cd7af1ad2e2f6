/*
 * Gives each thread its own SimpleDateFormat for one pattern, created lazily by initialValue on
 * that thread's first get(), because SimpleDateFormat keeps mutable state and is not thread-safe.
 */
package com.dortatec.business.supports;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ThreadLocalDateFormat extends ThreadLocal {

    private final String pattern;

    public ThreadLocalDateFormat(String pattern) {
        this.pattern = pattern;
    }

    /**
     * 与 SimpleDateFormat.parse(String, ParsePosition) 行为一致的方法
     */
    public Date parse3(String text) {
        // Null or unparsable text yields null instead of an exception; parse(String) needs only a
        // leading part of the text to match, so any trailing text is ignored.
        if (text == null) return null;
        final SimpleDateFormat df = (SimpleDateFormat) get();
        try {
            return df.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 与 SimpleDateFormat.format(Date) 行为一致的方法
     */
    public String format2(Date date) {
        if (date == null) return null;
        SimpleDateFormat format = (SimpleDateFormat) get();
        return format.format(date);
    }

    protected SimpleDateFormat createFormat() {
        // Takes the default locale and time zone as they are when each thread first parses or
        // formats.
        return new SimpleDateFormat(pattern);
    }

    @Override
    protected Object initialValue() {
        return createFormat();
    }
}
