/*
 * Maps java.util.Calendar day-of-week constants to string resource ids for three wordings of a
 * night name. It also turns a stored sound preference string into a Uri and passes backup
 * notifications on to CompatHelper. Each weekday lookup returns 0 for a value outside SUNDAY to
 * SATURDAY, so callers should pass a DAY_OF_WEEK field value.
 */
package com.altevan.tizkor.sefira;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.altevan.tizkor.sefira.core.CompatHelper;
import com.altevan.tizkor.sefira.lite.R;

import java.util.Calendar;

public class WeekdayStrings {
	
	/**
	 * The widgets pass todayGreg's DAY_OF_WEEK straight to this and hand the result to
	 * Resources.getString, so a 0 result there would not name a string.
	 */
	public static int nightNameRes(int calDay) {
		switch (calDay) {
		case Calendar.SUNDAY:
			return R.string.sunday_night;
		case Calendar.MONDAY:
			return R.string.monday_night;
		case Calendar.TUESDAY:
			return R.string.tuesday_night;
		case Calendar.WEDNESDAY:
			return R.string.wednesday_night;
		case Calendar.THURSDAY:
			return R.string.thursday_night;
		case Calendar.FRIDAY:
			return R.string.friday_night;
		case Calendar.SATURDAY:
			return R.string.saturday_night;
		default:
			return 0;
		}
	}
	
	/**
	 * Same mapping as nightNameRes, giving the short wording.
	 */
	public static int shortNightNameRes(int calDay) {
		switch (calDay) {
		case Calendar.SUNDAY:
			return R.string.short_sunday_night;
		case Calendar.MONDAY:
			return R.string.short_monday_night;
		case Calendar.TUESDAY:
			return R.string.short_tuesday_night;
		case Calendar.WEDNESDAY:
			return R.string.short_wednesday_night;
		case Calendar.THURSDAY:
			return R.string.short_thursday_night;
		case Calendar.FRIDAY:
			return R.string.short_friday_night;
		case Calendar.SATURDAY:
			return R.string.short_saturday_night;
		default:
			return 0;
		}
	}

	/**
	 * Same mapping, giving the wording for the time before that night.
	 */
	public static int beforeNightNameRes(int calDay) {
		switch (calDay) {
		case Calendar.SUNDAY:
			return R.string.sunday_b4night;
		case Calendar.MONDAY:
			return R.string.monday_b4night;
		case Calendar.TUESDAY:
			return R.string.tuesday_b4night;
		case Calendar.WEDNESDAY:
			return R.string.wednesday_b4night;
		case Calendar.THURSDAY:
			return R.string.thursday_b4night;
		case Calendar.FRIDAY:
			return R.string.friday_b4night;
		case Calendar.SATURDAY:
			return R.string.saturday_b4night;
		default:
			return 0;
		}
	}

	/**
	 * An empty string yields null, meaning no sound. The literal DEFAULT selects the system
	 * default notification sound. Anything else is parsed as a Uri. A null argument throws
	 * NullPointerException at length().
	 */
	public static Uri parseSoundUri(String selectedValue) {
		Uri alarmTone;
		if (selectedValue.length() == 0)
			alarmTone = null;
		else if (selectedValue.equals("DEFAULT"))// (Use default notification sound)
			alarmTone = Settings.System.DEFAULT_NOTIFICATION_URI;
		else
			alarmTone = Uri.parse(selectedValue);
		return alarmTone;
	}

	public static void notifyBackup(Context context) {
		CompatHelper.notifyBackup(context);
	}
	
}
