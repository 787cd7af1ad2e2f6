/*
 * Date and time helpers built on shared per-thread formatters and freshly created Calendars in the
 * device's default time zone. Parsing and formatting go through ThreadLocalDateFormat, so callers
 * pick one of the patterns declared here. The seconds-based helpers multiply by 1000 before
 * reaching Date or Calendar, while formatTimeRange takes milliseconds.
 */
package com.dortatec.business.supports;

import android.content.Context;

import com.dortatec.business.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static final ThreadLocalDateFormat
            TIME_FORMAT = new ThreadLocalDateFormat("HH:mm"),
            MONTH_DAY_FORMAT = new ThreadLocalDateFormat("MM-dd"),
            MONTH_DAY_TIME_FORMAT = new ThreadLocalDateFormat("MM-dd HH:mm"),
            DATE_FORMAT = new ThreadLocalDateFormat("yyyy-MM-dd"),
            DATE_MINUTE_FORMAT = new ThreadLocalDateFormat("yyyy-MM-dd HH:mm"),
            DATE_TIME_FORMAT = new ThreadLocalDateFormat("yyyy-MM-dd HH:mm:ss"),
            SLASH_DATE_MINUTE_FORMAT = new ThreadLocalDateFormat("yyyy/MM/dd HH:mm");

    /** The name that the date pickers use for DATE_MINUTE_FORMAT. */
    public static final ThreadLocalDateFormat FORMAT_YYYYMMDDHHMM = DATE_MINUTE_FORMAT;

    public static long millisDaysAgo(int days) {
        return System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
    }

    /**
     * Expects text that matches the format; parseDate returns null for null or unparsable text, so
     * this method and parseMillis then throw NullPointerException.
     */
    public static long parseSeconds(ThreadLocalDateFormat format, String timeSeconds) {
        return parseDate(format, timeSeconds).getTime() / 1000;
    }

    public static long parseMillis(ThreadLocalDateFormat format, String timeMillis) {
        return parseDate(format, timeMillis).getTime();
    }

    /**
     * True only when the instant, read in the default time zone, falls within the 00:00 minute;
     * seconds past the minute are ignored.
     */
    public static boolean isMidnight(long seconds) {
        Calendar calendar = CalendarThreadLocal.INSTANCE.createCalendar();
        calendar.setTimeInMillis(seconds * 1000);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
        return hour == 0 && minute == 0;
    }

    public static Date parseDate(ThreadLocalDateFormat dateFormat, String text) {
        return dateFormat.parse3(text);
    }

    /**
     * 生成起止时间文本：开始为创建时间减去 fineMinutes 分钟，
     * 结束为 daysCount 天后的 nextDayHour 整点。
     *
     * 创建时间小于6点 当日才算
     */
    public static String formatTimeRange(Context context, long createTime, int fineMinutes,
                                         int nextDayHour, int daysCount) {
        Calendar calendar = CalendarThreadLocal.INSTANCE.createCalendar();

        //创建时间的小时
        calendar.setTimeInMillis(createTime);
        // The hour of the creation time itself, before the fine offset is applied, decides below
        // whether the end moves to the next day.
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);

        //计算开始时间
        calendar.setTimeInMillis(createTime - fineMinutes * 60L * 1000);
        // The start can fall on the previous day when fineMinutes crosses midnight, e.g. created
        // at 00:10 with fineMinutes 20 gives 23:50 of the day before.
        final int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        String startTime = TIME_FORMAT.format2(calendar.getTime());

        //结束时间
        calendar.setTimeInMillis(createTime);

        // The end time is always the whole hour nextDayHour, e.g. 7 gives 07:00, whatever the
        // creation minute.
        String endTime = String.format(Locale.ENGLISH, "%02d:00", nextDayHour);
        // 小于6点 当日才算
        if (hour >= 6) calendar.add(Calendar.DAY_OF_MONTH, 1);
        // Worked example: created at 08:30 on the 14th with daysCount 1, the hour check adds one
        // day and this line adds none, so the range ends on the 15th; created at 05:00, it ends on
        // the 14th. A daysCount of 0 steps back one day.
        calendar.add(Calendar.DAY_OF_MONTH, daysCount-1);

        final int endDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Fills the four placeholders of the string resource in order: start day, start time, end
        // day, end time.
        return context.getString(R.string._d_s_start_time_to_d_s_end_time, startDay, startTime, endDay, endTime);
    }


    /**
     * The methods here call createCalendar directly, which returns a new Calendar on every call,
     * so no Calendar is shared between calls; initialValue serves only get().
     */
    static class CalendarThreadLocal extends ThreadLocal {

        static final CalendarThreadLocal INSTANCE = new CalendarThreadLocal();

        private CalendarThreadLocal() {
        }

        protected Calendar createCalendar() {
            return Calendar.getInstance();
        }

        @Override
        protected Object initialValue() {
            return createCalendar();
        }
    }

    public static String formatElapsed(long elapsedTime) {
        // elapsedTime is in epoch seconds; e.g. 3725 seconds ago gives hour 1 and minute 2, and
        // the leftover seconds are dropped. A time in the future yields negative values.
        long elapsed = System.currentTimeMillis() / 1000 - elapsedTime;
        long hour = elapsed / 60 / 60;
        long minute = (elapsed - hour * 60 * 60) / 60;
        return hour + AndroidUtilsKt.getString2(R.string.hour) + minute + AndroidUtilsKt.getString2(R.string.minute);
    }


    public static String formatNow(ThreadLocalDateFormat format) {
        return format.format2(new Date());
    }

    public static Calendar getCalendar(){
        Calendar c = (Calendar)CalendarThreadLocal.INSTANCE.createCalendar();
        return c;
    }

    /**
     * Starts from the current time and overrides one field such as Calendar.HOUR_OF_DAY; Calendar
     * is lenient by default, so out-of-range values roll over into the next field.
     */
    public static Calendar getCalendar(int field, int value){
        Calendar c = (Calendar)CalendarThreadLocal.INSTANCE.createCalendar();
        c.set(field, value);
        return c;
    }

    /**
     * seconds are epoch seconds, widened to milliseconds for Date.
     */
    public static String format(ThreadLocalDateFormat format, long seconds){
        return format(format, new Date(seconds*1000));
    }

    public static String format(ThreadLocalDateFormat format, Calendar c){
        return format(format, c.getTime());
    }

    public static String format(ThreadLocalDateFormat format, Date d){
        return format.format2(d);
    }

}
