/*
 * Pins the exact strings Formats produces for cent amounts, second timestamps, clock-style
 * durations, and Chinese minute and day durations.
 */
package com.dortatec.business;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

/** The money, date and duration texts that the screens show. */
public class FormatsTest {

    @Test
    public void centsAreShownAsYuan() {
        assertEquals("10.5", Formats.formatCents(1050));
        assertEquals("1元", Formats.formatCentSuffix(100));
        assertEquals("￥1.00", Formats.formatCentPrefix(100));
    }

    @Test
    public void secondTimestampsAreShownInChinaTimeWhateverTheDeviceZone() {
        TimeZone saved = TimeZone.getDefault();
        // Forcing UTC shows the output keeps a UTC+8 offset whatever the device zone; finally
        // restores the JVM default for the other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("1970-01-01 08:00", Formats.formatMinute(0));
            // 57,600 s is 16:00 UTC, which is exactly midnight of the next day at UTC+8, so the
            // date changes only with that offset.
            assertEquals("1970-01-02", Formats.formatDate(16 * 3600));
            assertEquals("01月02日", Formats.formatMonthDayCn(16 * 3600));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void hmsPadsEachFieldAndDoesNotWrapHours() {
        assertEquals("00:00:05", Formats.formatHms(5));
        // 90,061 s is 25 h, 1 min and 1 s, so the hours go past 24 without wrapping.
        assertEquals("25:01:01", Formats.formatHms(90061));
    }

    @Test
    public void minutesAreShownAsHoursAndMinutes() {
        assertEquals("45分钟", Formats.formatMinutesCn(45));
        assertEquals("2小时", Formats.formatMinutesCn(120));
        assertEquals("2小时30分钟", Formats.formatMinutesCn(150));
        assertEquals("2小时05分", Formats.formatMinutesAsHoursMinutes(125));
    }

    @Test
    public void durationsOverADayCountDays() {
        assertEquals("24小时", Formats.formatMinutesAsDaysOrHours(1440));
        // 2,000 minutes is 1 day and 560 minutes and shows as days only, while exactly 1,440 stays
        // in hours.
        assertEquals("1天", Formats.formatMinutesAsDaysOrHours(2000));
        assertEquals("1天1小时30分钟", Formats.formatDurationCn(1530));
        // 1,441 minutes is one day and one minute: the zero hours are omitted and the minutes are
        // padded to two digits.
        assertEquals("1天01分钟", Formats.formatDurationCn(1441));
        assertEquals("2小时05分钟", Formats.formatDurationCn(125));
    }
}
