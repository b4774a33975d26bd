/*
 * Holds one Hebrew calendar date as three public, mutable int fields, with equality and hashing by
 * value and a month/day/year string form. The month number follows HebrewCalendarConverter, where
 * 1 is Nisan, 2 Iyar and 3 Sivan.
 */
package com.altevan.tizkor.sefira;

import com.altevan.tizkor.sefira.lite.R;

public class HebrewDate {
	public int day;
	public int month;
	public int year;

	/**
	 * Leaves year, month and day at 0; HebrewCalendarConverter.newHebrewDate fills them in
	 * afterwards through setFromOmerDay.
	 */
	public HebrewDate() {
	}
	
	public HebrewDate(int y, int m, int d) {
		year = y;
		month = m;
		day = d;
	}
	
	/**
	 * Only months 1 to 3 have a name resource here; any other month, including the 0 left by the
	 * no-argument constructor, throws IllegalStateException.
	 */
	public int getMonthNameRes() {
		switch (month) {
		case 1:
			return R.string.nisan;
		case 2:
			return R.string.iyar;
		case 3:
			return R.string.sivan;
		default:
			throw new IllegalStateException("Date object not initialized properly (r)");
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HebrewDate other = (HebrewDate) obj;
		if (day != other.day)
			return false;
		if (month != other.month)
			return false;
		if (year != other.year)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result + day;
		result = 31 * result + month;
		result = 31 * result + year;
		return result;
	}
	
	@Override
	public String toString() {
		// Month comes first, so year 10, month 2, day 5 prints as 2/5/10.
		StringBuilder sb = new StringBuilder();
		sb
		.append(month).append("/")
		.append(day).append("/")
		.append(year);
		return sb.toString();
	}
	
}
