package com.melledex.Calendar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PersianCalendarUtilsTest {

    @Test
    public void knownDatesGoBothWays() {
        // 20 March 2024 is 1 Farvardin 1403; 23 September 2023 is 1 Mehr 1402 (months count from 0)
        assertEquals(1403L << 16 | 1, PersianCalendarUtils.julianToPersian(2460390));
        assertEquals(2460390, PersianCalendarUtils.persianToJulian(1403, 0, 1));
        assertEquals(1402L << 16 | 6 << 8 | 1, PersianCalendarUtils.julianToPersian(2460211));
        assertEquals(2460211, PersianCalendarUtils.persianToJulian(1402, 6, 1));
    }

    @Test
    public void leapAndCommonYears() {
        assertTrue(PersianCalendarUtils.isPersianLeapYear(1399));
        assertFalse(PersianCalendarUtils.isPersianLeapYear(1400));
        // the last day of a leap year is the 30th of Esfand; the next day starts the new year
        assertEquals(1399L << 16 | 11 << 8 | 30, PersianCalendarUtils.julianToPersian(PersianCalendarUtils.persianToJulian(1400, 0, 1) - 1));
    }
}
