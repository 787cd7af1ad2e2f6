/*
 * Checks DateUtils parsing and formatting in the device's default zone, under Robolectric with a
 * plain Application so the app's own start-up does not run.
 */
package com.dortatec.business.supports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/** The date helpers that the pickers and coupon validity texts use, in the device's zone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilsTest {

    /**
     * Parses minute-resolution text into epoch seconds; tests multiply by 1000 where DateUtils
     * takes milliseconds.
     */
    private static long seconds(String text) {
        return DateUtils.parseSeconds(DateUtils.FORMAT_YYYYMMDDHHMM, text);
    }

    @Test
    public void minuteTextRoundTripsThroughSeconds() {
        long s = seconds("2024-03-05 14:30");
        assertEquals("2024-03-05 14:30", DateUtils.format(DateUtils.DATE_MINUTE_FORMAT, s));
        // parseMillis must equal parseSeconds × 1000 for the same text.
        assertEquals(s * 1000, DateUtils.parseMillis(DateUtils.FORMAT_YYYYMMDDHHMM, "2024-03-05 14:30"));
    }

    @Test
    public void onlyZeroHourAndMinuteIsMidnight() {
        assertTrue(DateUtils.isMidnight(seconds("2024-03-05 00:00")));
        assertFalse(DateUtils.isMidnight(seconds("2024-03-05 00:01")));
    }

    @Test
    public void daysAgoCountsWholeDaysBack() {
        long expected = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(30);
        // A one-second tolerance covers the test and DateUtils reading the clock at slightly
        // different moments.
        assertTrue(Math.abs(DateUtils.millisDaysAgo(30) - expected) < 1000);
    }

    @Test
    public void rangeEndsOnTheSameDayOnlyWhenCreatedBeforeSix() {
        Application app = RuntimeEnvironment.getApplication();
        // The start is moved back by the given minutes, 05:00 − 30 = 04:30; the last argument
        // counts end days, one fewer when created before six: 5 + 1 − 1 = 5th, 5 + 1 = 6th, 5 + 3
        // = 8th.
        assertEquals("5日 04:30 至 5日 12:00",
                DateUtils.formatTimeRange(app, seconds("2024-03-05 05:00") * 1000, 30, 12, 1));
        assertEquals("5日 09:30 至 6日 12:00",
                DateUtils.formatTimeRange(app, seconds("2024-03-05 10:00") * 1000, 30, 12, 1));
        assertEquals("5日 10:00 至 8日 12:00",
                DateUtils.formatTimeRange(app, seconds("2024-03-05 10:00") * 1000, 0, 12, 3));
    }
}
