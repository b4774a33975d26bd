/*
 * Holds a reminder's date and time, a count and a version, and carries them in an Intent's extras
 * under the "should." keys. One constructor reads these extras back, and the other copies a
 * Calendar's current fields. writeToIntent and the Intent constructor use the same keys, so
 * writing and then reading gives the same values.
 */
package com.altevan.tizkor.sefira.core;

import android.content.Intent;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ReminderTime {
	public int count;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int version;

	/**
	 * Any missing extra reads as 0.
	 */
	public ReminderTime(Intent i) {
		year = i.getIntExtra("should.year", 0);
		month = i.getIntExtra("should.month", 0);
		day = i.getIntExtra("should.day", 0);
		hour = i.getIntExtra("should.hour", 0);
		minute = i.getIntExtra("should.minute", 0);
		count = i.getIntExtra("should.count", 0);
		version = i.getIntExtra("should.v", 0);
	}

    public ReminderTime(Calendar now) {
        now.getTimeInMillis();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        day = now.get(Calendar.DAY_OF_MONTH);
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        // count keeps its default of 0 here.
        version = 35;
    }

	/**
	 * Builds the stored moment in the default time zone with seconds at zero and returns c minus
	 * it. The result is positive when c is later: stored 20:00 with c at 20:05 gives 300000 ms.
	 */
	public long timeUntil(Calendar c) {
		GregorianCalendar is = new GregorianCalendar(year, month, day, hour, minute);
		return c.getTimeInMillis() - is.getTimeInMillis();
	}

	public void writeToIntent(Intent i) {
		i.putExtra("should.year", year);
		i.putExtra("should.month", month);
		i.putExtra("should.day", day);
		i.putExtra("should.hour", hour);
		i.putExtra("should.minute", minute);
		i.putExtra("should.count", count);
		i.putExtra("should.v", version);
	}

	@Override
	public String toString() {
		// month is stored 0-based, like Calendar.MONTH, so it is printed plus one.
		return "ShouldObj [count=" + count + ", year=" + year + ", month=" + (month + 1) + ", day=" + day + ", hour="
				+ hour + ", minute=" + minute + "]";
	}
}
