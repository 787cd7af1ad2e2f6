/*
 * Turns cent amounts, minute or second durations, and timestamps into display strings with Chinese
 * unit words. Money goes through CentFormat, which divides by 100 and then applies a DecimalFormat
 * pattern. Dates use shared SimpleDateFormat instances; each date method locks its instance and
 * sets GMT+08 before formatting. The minute-based helpers fall back on formatHours for whole hours
 * and on padTwoDigits for minute parts.
 */
package com.dortatec.business;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 数据格式化输出工具
 */
public class Formats {

    public static class CentFormat extends DecimalFormat {

        public CentFormat() {
            super();
        }

        public CentFormat(String pattern) {
            super(pattern);
        }

        public CentFormat(String pattern, DecimalFormatSymbols symbols) {
            super(pattern, symbols);
        }

        /**
         * Divides by 100f before formatting, so 1050 becomes 10.5, which "#.##" prints as "10.5"
         * and "0.00" prints as "10.50".
         */
        public String formatCent(int c) {
            return format(c / 100f);
        }
    }

    public static final CentFormat plainFormat = new CentFormat("#.##");

    public static final CentFormat fixedFormat = new CentFormat("0.00");

    public static final CentFormat yuanSuffixFormat = new CentFormat("#.##元");

    public static final CentFormat yuanPrefixFormat = new CentFormat("￥0.00");

    /**
     * Groups thousands, so 123456789 cents becomes "￥1,234,567.89".
     */
    public static final CentFormat yuanGroupedFormat = new CentFormat("￥###,###,##0.00");

    /**
     * The instances are shared and SimpleDateFormat keeps mutable state, which is why the methods
     * below synchronize on the instance they use.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
    public static final SimpleDateFormat yearMonthCnFormat = new SimpleDateFormat("yyyy年MM月");

    public static final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("MM-dd HH:mm");

    public static final SimpleDateFormat shortDateTimeSecFormat = new SimpleDateFormat("MM-dd HH:mm:ss");

    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.CHINA);
    /**
     * Digits are not pattern letters, so the leading "00" is literal text and only the minute and
     * second fields come from the date.
     */
    public static final SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("00:mm:ss");
    public static final SimpleDateFormat monthDayCnFormat = new SimpleDateFormat("MM月dd日");

    /**
     * 精确的按分为单位格式化金额(1 -->> 0.01, 15 -->> 0.15, 10 -->> 0.1)
     */
    public static String formatCents(int c) {
        return plainFormat.formatCent(c);
    }

    /**
     * 按分为单位格式化金额并加"元"后缀(100 -->> 1元)
     */
    public static String formatCentSuffix(int c) {
        return yuanSuffixFormat.formatCent(c);
    }

    /**
     * 按分为单位格式化金额并加"￥"前缀(100 -->> ￥1.00)
     */
    public static String formatCentPrefix(int c) {
        return yuanPrefixFormat.formatCent(c);
    }

    /**
     * 将分钟数格式化为小时(240 -->> 4小时)
     */
    public static String formatHours(int minutes) {
        return (minutes / 60)
                + "小时";
    }

    /**
     * 按月份格式化格式
     */
    public static String formatYearMonthCn(Date date) {
        // The lock keeps another thread from changing the zone or the internal calendar between
        // setTimeZone and format.
        synchronized (yearMonthCnFormat) {
            yearMonthCnFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            return yearMonthCnFormat.format(date);
        }
    }

    /**
     * 将秒级时间戳格式化为 MM月dd日
     */
    public static String formatMonthDayCn(long seconds) {
        synchronized (monthDayCnFormat) {
            monthDayCnFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            // Seconds are multiplied by 1000 to get milliseconds, so 86400 is 1970-01-02 08:00 in
            // GMT+08 and prints "01月02日".
            return monthDayCnFormat.format(new Date(seconds * 1000));
        }
    }

    /**
     * 按次数为单位格式化(3 -->> 3次)
     */
    public static String formatTimes(int times) {
        return times + "次";
    }

    /**
     * 按张数为单位格式化(3 -->> 3张)
     */
    public static String formatSheets(int param) {
        return param + "张";
    }

    public static String formatDate(long seconds) {
        synchronized (dateFormat) {
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            return dateFormat.format(new Date(seconds * 1000));
        }
    }

    public static String formatMinute(long seconds){
        synchronized (minuteFormat){
            minuteFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            return minuteFormat.format(new Date(seconds * 1000));
        }
    }

    /**
     * This method takes milliseconds, because format(Object) reads a Long as epoch milliseconds,
     * unlike the seconds-based methods around it.
     */
    public static String formatShortDate(long tmp) {
        synchronized (shortDateFormat) {
            shortDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            return shortDateFormat.format(tmp);
        }
    }

    public static String formatTime(long tmp) {
        synchronized (timeFormat) {
            timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            return timeFormat.format(tmp);
        }
    }

    public static String formatShortDateTime(long seconds) {
        synchronized (shortDateTimeFormat) {
            shortDateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            return shortDateTimeFormat.format(new Date(seconds * 1000));
        }
    }

    public static String formatDateTimeSeconds(long seconds){
        synchronized (shortDateTimeSecFormat){
            shortDateTimeSecFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            return shortDateTimeSecFormat.format(new Date(seconds*1000));
        }
    }

    /**
     * No zone is set here, so the device's default zone applies.
     */
    public static String formatMinuteSecond(long milliseconds) {
        synchronized (minuteSecondFormat) {
            return minuteSecondFormat.format(milliseconds);
        }
    }

    /**
     * 将秒数格式化为 HH:mm:ss
     */
    public static String formatHms(long second) {
        String h;
        // Hours are not capped at 24; for example 3725 gives hour 1, minute 2 and second 5, which
        // formats as "01:02:05".
        long hour = second/3600;
        if(hour> 9 ){
            h =  hour+ "";
        }else{
            h = "0" + hour;
        }
        String m;
        long minute = (second%3600)/60;
        if(minute> 9 ){
            m =  minute+ "";
        }else{
            m = "0" + minute;
        }
        String s;
        // This equals second % 60, because 3600 is a multiple of 60.
        long ms = (second%3600)%60;
        if(ms> 9 ){
            s =  ms+ "";
        }else{
            s = "0" + ms;
        }
        return h + ":" + m + ":" + s;
    }

    /**
     * 格式化时间(4分钟  -->> 0小时04分  2小时11分)
     * @param minutes 分钟
     */
    public static String formatMinutesAsHoursMinutes(int minutes) {
        // Whole hours go to formatHours, so 240 gives "4小时".
        if(minutes % 60 == 0) {
            return formatHours(minutes);
        }
        // 131 gives "2小时11分" and 4 gives "0小时04分". abs keeps the sign on the hour only, so -65
        // gives "-1小时05分".
        return minutes / 60
                + "小时"
                + padTwoDigits(Math.abs(minutes) % 60)
                + "分";
    }

    /**
     * 格式化时间(大于一天转换成天)
     * @param minutes 分钟
     */
    public static String formatMinutesAsDaysOrHours(int minutes){
        // Exactly 1440 takes the else branch and gives "24小时". Above that the leftover hours are
        // dropped, so 2000 gives "1天".
        if(minutes > 1440) {
            int day = minutes / 60 / 24;
            return day + "天";
        }else {
            return formatMinutesAsHoursMinutes(minutes);
        }
    }

    /**
     * 格式化时间(一天以内小时，超过以天表示)
     * @param minutes 分钟
     */
    public static String formatDurationCn(int minutes) {
        // For 1505: mi is 5, hour is 25, day is 1 and hour becomes 1, which gives "1天1小时05分钟".
        // Zero hour or minute parts are left out.
        if (minutes > 1440) {
            int mi = minutes % 60;//分钟
            int hour = minutes / 60;//小时
            int day = hour / 24;//天
            hour = hour % 24;
            StringBuilder sb = new StringBuilder();//创建一个StringBuilder对象
            sb.append(day).append("天");
            if(hour > 0){
                sb.append(hour).append("小时");
            }
            if(mi > 0){
                sb.append(padTwoDigits(mi)).append("分钟");
            }
            return sb.toString();
        }else {
            if (minutes % 60 == 0) {
                return formatHours(minutes);
            }
            StringBuilder sb = new StringBuilder();//创建一个StringBuilder对象
            // 90 gives "1小时30分钟", while 45 takes the else branch and gives "45分钟" with no padding.
            if (minutes / 60 != 0) {//除以60不等于0说明有小时
                sb.append(minutes / 60).append("小时").append(padTwoDigits(Math.abs(minutes) % 60));
            } else {//反之只有分钟
                sb.append(Math.abs(minutes) % 60);
            }
            return sb.append("分钟").toString();
        }
    }

    /**
     * 格式化时间(4分钟  -->> 4分钟  120分钟 -->> 2小时  150分钟-->2小时30分钟)
     * @param minutes 分钟
     */
    public static String formatMinutesCn(int minutes) {
        // 150 gives mi 30 and hours 2, which returns "2小时30分钟". 45 gives hours 0 and returns
        // "45分钟".
        int mi = minutes % 60;
        if (mi == 0) {
            //整点数
            return formatHours(minutes);
        }
        int hours = minutes / 60;
        if (hours == 0) {
            //小于60的分钟数
            return minutes + "分钟";
        }
        //既有分又有小时
        return hours + "小时" + padTwoDigits(mi) + "分钟";
    }

    public static String padTwoDigits(int d) {
        return d < 10 ? "0" + d : String.valueOf(d);
    }
}
