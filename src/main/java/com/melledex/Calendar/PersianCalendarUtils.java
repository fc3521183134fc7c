/*
 * Converts between Julian day numbers and Persian dates using an arithmetic 2820-year cycle, and
 * tests Persian leap years within that cycle. julianToPersian calls persianToJulian three times:
 * for the cycle origin, for the start of the year it finds, and for the start of the month it
 * finds. Both rely on the floored mod, so days before the origin still fall in range. Months are
 * zero-based, and the first six have 31 days.
 */
package com.melledex.Calendar;

public class PersianCalendarUtils {

    public static boolean isPersianLeapYear(int PersianYear) {
        return mod((682 * (38 + (mod((PersianYear) - 474, 2820) + 474))), 2816) < 682;
    }

    /**
     * A floored modulo: the result takes the sign of _y, so mod(-3, 5) is 2 and mod(7, 5) is 2.
     * A zero _y yields 0.
     */
    public static long mod(double _x, double _y) {
        return (long) (_x - Math.floor((_x / _y)) * _y);
    }

    // Packs the result as year << 16 | month << 8 | day, with a zero-based month
    public static long julianToPersian(long _julianDate) {
        long PersianEPOCHLong = 475;
        long depoch = _julianDate - persianToJulian(PersianEPOCHLong, 0, 1);
        long cycle = (long) Math.floor(depoch / 1029983D);
        long cyear = mod(depoch, 1029983);
        long ycycle;
        // The value 1029982 is the last day of a cycle, so it is assigned to cycle year 2820
        // directly.
        if (cyear != 1029982) {
            ycycle = (long) Math.floor(((2816 * cyear) + 1031337) / 1028522D);
        } else
            ycycle = 2820;
        long year = ycycle + (2820 * cycle) + PersianEPOCHLong - 1;
        long yday = (_julianDate - persianToJulian(year, 0, 1)) + 1;
        int month;
        // Day 186 ends the sixth 31-day month. For example, yday 40 gives ceil(40/31)-1 = 1, and
        // yday 187 gives ceil(181/30)-1 = 6.
        if (yday <= 186)
            month = (int) Math.ceil(yday / 31D) - 1;
        else
            month = (int) Math.ceil((yday - 6) / 30D) - 1;
        int day = (int) (_julianDate - (persianToJulian(year, month, 1) - 1));
        return (year << 16 | month << 8 | day);
    }

    public static long persianToJulian(long Year, int Month, int Day) {
        long PersianEPOCHLong = 474;
        long j1 = 1948320 + (365 * ((mod((Year) - PersianEPOCHLong, 2820)) + PersianEPOCHLong - 1));
        long j2 = 682 * (mod(Year - PersianEPOCHLong, 2820) + PersianEPOCHLong);
        long j3 = (long) Math.floor((j2 - 110) / 2816D) + j1;
        long j4 = (long) Math.floor((Year - PersianEPOCHLong) / 2820D) * 1029983;
        long j5  = j3 + j4 + Day;
        long mo = Month < 7 ? Month * 31 : (Month * 30) + 6;
        return j5 + mo;
    }

}
