/*
 * Pure checks on DateUtil with a plain Application, so no app startup code runs. They cover a
 * time-of-day range test, a timestamp parser and a day counter.
 */
package com.evrovan.oschinese.uitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The time rules that quiet mode (isCallAllowed) and the auth expiry check (isAuthValid) rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilTest {
    @Test
    public void quietRangeIncludesStartExcludesEndAndWrapsMidnight() {
        // Times are {hour, minute} pairs. The start is inclusive and the end exclusive, so 8:00 is
        // inside 8–20 and 20:00 is outside.
        assertTrue(DateUtil.isTimeInRange(new int[]{12, 0}, new int[]{8, 0}, new int[]{20, 0}));
        assertTrue(DateUtil.isTimeInRange(new int[]{8, 0}, new int[]{8, 0}, new int[]{20, 0}));
        assertFalse(DateUtil.isTimeInRange(new int[]{20, 0}, new int[]{8, 0}, new int[]{20, 0}));
        // When the start is after the end, the range wraps past midnight: 23:30 and 5:59 fall in
        // 22–6, and 6:00 does not.
        assertTrue(DateUtil.isTimeInRange(new int[]{23, 30}, new int[]{22, 0}, new int[]{6, 0}));
        assertTrue(DateUtil.isTimeInRange(new int[]{5, 59}, new int[]{22, 0}, new int[]{6, 0}));
        assertFalse(DateUtil.isTimeInRange(new int[]{6, 0}, new int[]{22, 0}, new int[]{6, 0}));
        // Equal start and end make an empty range, and a null time is never in range.
        assertFalse(DateUtil.isTimeInRange(new int[]{9, 0}, new int[]{9, 0}, new int[]{9, 0}));
        assertFalse(DateUtil.isTimeInRange(null, new int[]{8, 0}, new int[]{20, 0}));
    }

    @Test
    public void authEndTimeIsReadAsShanghaiTime() {
        // Both forms give the same instant, so a trailing Z does not switch the reading to UTC.
        // Blank or unparseable text yields 0.
        assertEquals(1767196800000L, DateUtil.parseToMillis("2026-01-01T00:00:00Z"));
        assertEquals(1767196800000L, DateUtil.parseToMillis("2026-01-01 00:00:00"));
        assertEquals(0L, DateUtil.parseToMillis(""));
        assertEquals(0L, DateUtil.parseToMillis("not a date"));
    }

    @Test
    public void daysBetweenCountsLeapDaysAcrossYears() {
        // One day to the year's end, plus 31 in January and 29 in the leap February, makes 61.
        // Reversed arguments still give a positive count, and a bad date gives 0.
        assertEquals(61, DateUtil.daysBetween("2023-12-31", "2024-03-01"));
        assertEquals(3, DateUtil.daysBetween("2024-03-04", "2024-03-01"));
        assertEquals(0, DateUtil.daysBetween("bad", "2024-03-01"));
    }
}
