/*
 * Checks the Gregorian-to-Hebrew conversion and the Omer day taken from it, including both ends of
 * the count.
 */
package com.altevan.tizkor.sefira;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class HebrewCalendarConverterTest {

    /**
     * Takes a 1-based month and subtracts one for GregorianCalendar, whose months start at 0.
     */
    private static int omerDayOf(int y, int m, int d) {
        return HebrewCalendarConverter.omerDay(HebrewCalendarConverter.toHebrewDate(new GregorianCalendar(y, m - 1, d)));
    }

    @Test
    public void gregorianDatesGiveHebrewDatesAndOmerDays() {
        // 15 Nisan itself gives 0. The count then runs from 24 April 2024 as day 1 to 11 June 2024
        // as day 49, and 12 June is back to 0.
        assertEquals(new HebrewDate(5784, 1, 15), HebrewCalendarConverter.toHebrewDate(new GregorianCalendar(2024, Calendar.APRIL, 23)));
        assertEquals(0, omerDayOf(2024, 4, 23));
        assertEquals(1, omerDayOf(2024, 4, 24));
        assertEquals(33, omerDayOf(2025, 5, 16));
        assertEquals(49, omerDayOf(2024, 6, 11));
        assertEquals(0, omerDayOf(2024, 6, 12));
    }
}
