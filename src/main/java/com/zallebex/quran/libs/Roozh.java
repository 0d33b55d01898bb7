package com.zallebex.quran.libs;

/**
 * Converts a Gregorian date to the Persian (Jalali) calendar; toString gives it as yyyy/MM/dd.
 */
public class Roozh {
    private int year, month, day;

    public Roozh() {
    }

    public void GregorianToPersian(int gYear, int gMonth, int gDay) {
        // counted from 1 Farvardin 1354, which is 21 March 1975
        int days = gregorianDays(gYear, gMonth, gDay) - gregorianDays(1975, 3, 21);
        year = 1354;
        while (days < 0) {
            year--;
            days += yearLength(year);
        }
        while (days >= yearLength(year)) {
            days -= yearLength(year);
            year++;
        }
        // the first six months have 31 days, the next five 30, Esfand 29 or 30
        if (days < 186) {
            month = 1 + days / 31;
            day = 1 + days % 31;
        } else {
            month = 7 + (days - 186) / 30;
            day = 1 + (days - 186) % 30;
        }
    }

    private static int gregorianDays(int y, int m, int d) {
        final int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int p = y - 1;
        int days = 365 * p + p / 4 - p / 100 + p / 400 + daysBeforeMonth[m - 1] + d;
        if (m > 2 && (y % 4 == 0 && y % 100 != 0 || y % 400 == 0))
            days++;
        return days;
    }

    /**
     * The 33-year rule: 8 leap years in each cycle of 33.
     */
    private static int yearLength(int persianYear) {
        switch (persianYear % 33) {
            case 1: case 5: case 9: case 13: case 17: case 22: case 26: case 30:
                return 366;
            default:
                return 365;
        }
    }

    @Override
    public String toString() {
        return year + "/" + (month < 10 ? "0" : "") + month + "/" + (day < 10 ? "0" : "") + day;
    }
}
