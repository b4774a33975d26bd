package com.altevan.tizkor.sefira;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**Utility class for calculating and converting between Gregorian<->Hebrew dates
 * 
 */
public class HebrewCalendarConverter
{
	//
	// Utility functions
	//
	/**
	 * Modulo whose result takes the sign of the divisor
	 * 
	 * @param x Dividend
	 * @param y Divisor
	 * @return x mod y
	 */
	private static int mod(double x, int y)
	{
		// The sum y is added before the second modulo so that a negative x still gives a result in
		// 0..y-1. For example, x=-1 and y=12 give 11.
		return (int)((x % y + y) % y);
	}
	
	/**
	 * Modulo shifted into the range 1..y
	 * @param x Dividend
	 * @param y Divisor
	 * @return x mod y, with y in place of 0
	 */
	private static int cmod(double x, int y)
	{
		// With a negative divisor, mod gives -y+1..0, so adding y gives 1..y. For example, x=12
		// and y=12 give 12 instead of 0.
		return mod(x, -y) + y;
	}
	
	/**
	 * Get Gregorian year approximately corresponding to a day number
	 * 
	 * @param julianDate Day number
	 * @return The year containing the given day
	 */
	private static int approxYear(int julianDate)
	{
		double y1, y2;
		// The integer expression is floored before Math.floor runs. 146097 days make 400 Gregorian
		// years.
		y1 = Math.floor((julianDate - 1 + 2) * 400 / 146097);
		y2 = julianDate - ((365.0 * y1) + Math.floor(y1 / 4) -
			Math.floor(y1 / 100) + Math.floor(y1 / 400)) - 1;
		return y2 < 0 ? ((int) y1) : ((int) (++y1));
	}
	
	//
	// Methods for number validation
	//
	private static int sum(int[] ints)
	{
		int sumVal = 0;
		for (int i = 0; i < ints.length; i++)
			sumVal += ints[i];
		return sumVal;
	}
	
	private static int[] rangeArray(int from, int to)
	{
		// The end value is exclusive: rangeArray(7, 9) gives {7, 8}. When to equals from, the
		// array is empty.
		int[] arr = new int[to - from];
		for (int i = 0; i < to - from; i++)
			arr[i] = from + i;
		return arr;
	}
	
	//
	// Convert between Gregorian == Day Number
	//
	
	/**
	 * Get day number corresponding to a Gregorian date
	 * @param y Gregorian year
	 * @param m Gregorian month
	 * @param d Gregorian day
	 * @return Day number
	 */
	private static int gregorianToDayNumber(int y, int m, int d)
	{
		// month counted from March
		int mar = cmod((double) (m - 2), 12);
		// Integer division: months 1 and 2 give 0 and months 3 to 12 give 1, so March starts the
		// year used in the count.
		double yr = y + Math.floor((m + 9) / 12);
		double days = -306.0 + 365.0 * (yr - 1) + Math.floor((yr - 1) / 4) - Math.floor((yr - 1) / 100);
		return (int)((mar - 1) * 30 + (Math.floor((yr - 1) / 400) + days + Math.floor((mar * 3 - 1) / 5)) + d);
	}
	
	/**
	 * Get Gregorian date corresponding to a day number
	 * @param jdn Day number
	 * @return array of ints in the form [year, month, day]
	 */
	private static int[] dayNumberToGregorian(int jdn)
	{
		int y = approxYear(jdn + 306);
		int m = cmod(Math.floor(((jdn - gregorianToDayNumber(y - 1, 3, 1)) * 5 + 155) / 153) + 2.0, 12);
		int year = (int)(y - Math.floor((m + 9) / 12));
		return new int[] { year, m, jdn - gregorianToDayNumber(year, m, 1) + 1 };
	}
	
	//
	// Convert between Day Number == Hebrew Year, Month, Day
	//
	private static boolean isLeapYear(int y)
	{
		// A year is a leap year in 7 of every 19 years in the cycle. For example, y=3 gives 22 %
		// 19 = 3, which is less than 7.
		return (y * 7 + 1) % 19 < 7;
	}
	private static boolean isCompleteYear(int y)
	{
		int len = yearLength(y);
		return len == 355 || len == 385;
	}
	private static boolean isDeficientYear(int y)
	{
		int len = yearLength(y);
		return len == 353 || len == 383;
	}
	
	private static int yearTypeAdjustment(int y)
	{
		int prev = moladDays(y - 1);
		int current = moladDays(y);
		int next = moladDays(y + 1);
		// The 356 and 382 gaps between new years add the extra one- or two-day postponements.
		if (next - current == 356)
			return 2;
		else if (current - prev == 382)
			return 1;
		else 
			return 0;
	}
	
	private static int yearStartDay(int y)
	{
		// The offset -1373427 makes this day-number scale match gregorianToDayNumber's.
		return -1373427 + moladDays(y) + yearTypeAdjustment(y); 
	}
	
	private static int monthsInYear(int y)
	{
		return isLeapYear(y) ? 13 : 12;
	}

	private static int yearLength(int y)
	{
		return yearStartDay(y + 1) - yearStartDay(y);
	}
	
	private static int moladDays(int y)
	{
		// Months elapsed since the epoch, with 235 months in every 19 years. 13753/25920 is the
		// fractional part of a lunar month, counted in parts.
		int mElapsed = (int)Math.floor((y * 235 - 234) / 19.0);
		int day = mElapsed * 29 + (int)Math.floor((mElapsed * 13753 + 12084) / 25920.0);
		// one-day postponement of the new year
		return (day + 1) * 3 % 7 < 3 ? day + 1 : day;
	}
	
	private static int daysInMonth(int y, int m)
	{
		// Months 2, 4, 6, 10 and 13 always have 29 days. Month 12 has 29 days in a common year.
		// Month 8 has 30 only in a complete year, and month 9 has 29 only in a deficient year.
		if (!(m == 2 || m == 4 || m == 6 || m == 10 || m == 13) && 
			(m != 12 || isLeapYear(y)) &&
		    (m != 8 || isCompleteYear(y)) &&
		    (m != 9 || !isDeficientYear(y)))
		    return 30;
		else
		    return 29;
	}

	private static int[] setMonthLengths(int y, int[] months)
	{
		for ( int i = 0; i < months.length; i++ )
		{
			// Replaces each month number with that month's length, changing the passed array in
			// place.
			months[i] = daysInMonth(y, months[i] );
		}
		return months;
	}
	
	/**
	 * Convert a Hebrew date to a day number
	 * 
	 * @param y Year on the Hebrew calendar
	 * @param m Month on the Hebrew calendar
	 * @param d Day on the Hebrew calendar
	 * @return Integer corresponding to the given Hebrew date expressed
	 * 			as a day number
	 */
	private static int hebrewToDayNumber(int y, int m, int d)
	{
		int[] months;
		// The year starts at Tishrei, month 7. For a month before 7, this adds up Tishrei through
		// the last month of the year, then Nisan up to m-1.
		if (m < 7) {
			int[] monthsRtl = rangeArray(7, monthsInYear(y) + 1);
			int[] monthsLtr = rangeArray(1, m);
			months = new int[monthsRtl.length + monthsLtr.length];
			System.arraycopy(monthsRtl, 0, months, 0, monthsRtl.length);
			System.arraycopy(monthsLtr, 0, months, monthsRtl.length, monthsLtr.length);
		}
		else
			months = rangeArray(7, m);
	
		int day = (yearStartDay(y) + d) - 1;
		int[] lengths = setMonthLengths(y, months);
		day += sum(lengths);
		return day;			
	}

	/**
	 * Convert a day number to a Hebrew date
	 * @param jd Day number to convert
	 * @return array of ints in the form [year, month, day]
	 */
	private static int[] dayNumberToHebrew(int jd)
	{
		int [] res = new int[3];
		// The estimate from the mean year length may be off, so the loop below corrects it.
		int y = (int)Math.floor((jd + 1373427) / 365.24682220597794);
		
	    while (yearStartDay(y) <= jd) 
	        y++;
	    // y is now the last year starting on or before jd.
	    y--; //incremented too far
	
	    int m = 1;
	    if (jd < hebrewToDayNumber(y, 1, 1)) 
	        m = 7; // before Nisan: count from Tishrei
	    
	    // Moves forward while jd is after the last day of month m.
	    while (jd > hebrewToDayNumber(y, m, daysInMonth(y, m)))
	    	m++;
	    
	    int d = (jd - hebrewToDayNumber(y, m, 1)) + 1;
	    res[0] = y;
	    res[1] = m;
	    res[2] = d;
	    return res;
	}
	
	private static int weekdayIndex(int jd) {
		// 0 = Sunday only because of how the day-number scale is offset.
		return jd % 7;
	}

	//
	// Public methods
	//

	/**
	 * @param monthNum value of "month" field on the Hebrew calendar
	 * @return Day on the Omer, or 0 if out of range (between 1 and 49 inclusive)
	 * @note If "month" is between 1 and 3 inclusive, then "day" is assumed to
	 * 			be the day of the month.
	 */
	public static int omerDayFromMonth(int monthNum, int dayOfMonth)
	{
		// Iyar adds Nisan's 30 days, and Sivan adds 30 + 29. Any other month is set to 15, which
		// gives 0.
		if (monthNum == 1)
			;
		else if (monthNum == 2)
			dayOfMonth += 30;
		else if (monthNum == 3)
			dayOfMonth += 59;
		else
			dayOfMonth = 15;
		// Nisan 16 is day 1 and Sivan 5 is day 49. For example, Iyar 1 gives 31 - 15 = 16.
		int out = dayOfMonth - 15;
		if (out > 49)
			out = 0;
		return Math.max(out, 0);
	}
	
	/**
	 * Set the given HebrewDate from a day of the Omer and Hebrew year
	 * @param h HebrewDate object to set
	 * @param day Day on the omer (of this year)
	 * @param y Hebrew year
	 * @return HebrewDate object
	 */
	public static final HebrewDate setFromOmerDay(HebrewDate h, int day, int y)
	{
		int m;
		// Days 1 to 15 fall in Nisan 16 to 30, and days 16 to 44 fall in Iyar 1 to 29. For
		// example, day 45 is Sivan 1.
		if (day <= 15) {
			m = 1;
			day += 15;
		} else if (day <= 44) {
			m = 2;
			day -= 15;
		} else {
			m = 3;
			day -= 15;
			day -= 29;
		}
		h.year = y;
		h.month = m;
		h.day = day;
		return h;
	}
	
	/**
	 * Get the Hebrew date of the given date's day in the Omer count, or the
	 * start of the next count (Nisan 16) when the given date is outside it
	 * @param today HebrewDate object
	 * @param today_commemorated whether to advance the Omer day by one
	 * @return HebrewDate object
	 */
	public static HebrewDate sefiraDate(HebrewDate today, boolean today_commemorated)
	{
		int omerDay = omerDayFromMonth(today.month, today.day);
		int y = today.year;
		// After the Omer, in Iyar through Elul, the next count is in the following Hebrew year.
		if (today.month < 7 && today.month > 1 && omerDay < 1)
			y++;
		
		if (today_commemorated)
			omerDay++;
		
		int m, d;
		
		// Outside the count, it points to Nisan 16.
		if (omerDay < 1)
			d = 16;
		else
			d = omerDay + 15;
		
		if (d > 59) {
			// month = Sivan
			m = 3;
			d -= 59;
		} else if (d > 30) {
			// month = Iyar
			m = 2;
			d -= 30;
		} else {
			// month = Nisan
			m = 1;
		}

		// Once day 49 has passed, it points to next year's Nisan 16.
		if (omerDay > 49) {
			m = 1;
			d = 16;
			y++;
		}
		
		return new HebrewDate(y, m, d);
	}
	
	/**
	 * Convert a Gregorian date to a Hebrew date
	 * 
	 * @param g GregorianCalendar object
	 * @return HebrewDate object
	 */
	public static HebrewDate toHebrewDate(Calendar g)
	{
		int julianDate = gregorianToDayNumber(
				g.get(Calendar.YEAR),
				g.get(Calendar.MONTH) + 1,
				g.get(Calendar.DAY_OF_MONTH));
		int[] hd = dayNumberToHebrew(julianDate);
		return new HebrewDate(hd[0], hd[1], hd[2]);
	}

	/**
	 * Convert a Hebrew date to Gregorian
	 * @param y Hebrew year
	 * @param m Hebrew month
	 * @param d Hebrew day
	 * @return GregorianCalendar for the same day
	 */
	public static Calendar toCalendar(int y, int m, int d)
	{
		int julianDate = hebrewToDayNumber(y, m, d);
		int[] gd = dayNumberToGregorian(julianDate);
		return new GregorianCalendar(gd[0], gd[1] - 1, gd[2]);
	}
	
	/**
	 * Get Gregorian representation of given Hebrew date
	 * 
	 * @param d HebrewDate object {year, month, day}
	 * @return integer array in order {year, month, day}
	 */
	public static int[] toGregorianParts(HebrewDate d)
	{
		return dayNumberToGregorian(hebrewToDayNumber(d.year, d.month, d.day));
	}
	
	public static final int omerDayOfWeek(int omerDay, int y)
	{
		return dayOfWeek(newHebrewDate(omerDay, y));
	}
	
	/**
	 * @param h Date on the Hebrew calendar
	 * @return Day of the week where 0 = Sunday and 6 = Saturday
	 */
	public static int dayOfWeek(HebrewDate h)
	{
		return weekdayIndex(hebrewToDayNumber(h.year, h.month, h.day));
	}
	public static int dayOfWeek(Calendar g) {
		int gy = g.get(Calendar.YEAR);
		int gm = g.get(Calendar.MONTH) + 1;
		int gd = g.get(Calendar.DAY_OF_MONTH);
		return weekdayIndex(gregorianToDayNumber(gy, gm, gd));
	}

	/**
	 * @param omerDay day of the Omer
	 * @param y Hebrew year
	 * @return HebrewDate object
	 */
	public static final HebrewDate newHebrewDate(int omerDay, int y)
	{
		HebrewDate h = new HebrewDate();
		setFromOmerDay(h, omerDay, y);
		return h;
	}
	
	/**
	 * @param h Hebrew date
	 * @return Day of the counting of the Omer (0 if out of range)
	 */
	public static int omerDay(HebrewDate h)
	{
		return omerDayFromMonth(h.month, h.day);
	}

}
