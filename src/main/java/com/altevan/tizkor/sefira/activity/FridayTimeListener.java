/*
 * Handles the time picked for the reminder whose analytics label is "Friday". It sends that event,
 * sets the activity's nightlyB hour and minute, saves them under nightlyBTH and nightlyBTM, and
 * calls notifyBackup. It then reschedules through AlarmSetupActivity.scheduleAlarms and shows the
 * time on nightlyBButton.
 */
package com.altevan.tizkor.sefira.activity;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.widget.TimePicker;

import com.altevan.tizkor.sefira.WeekdayStrings;
import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;
import com.altevan.tizkor.sefira.core.CompatHelper;

class FridayTimeListener implements TimePickerDialog.OnTimeSetListener {
	final AlarmSetupActivity activity;
	
	FridayTimeListener(final AlarmSetupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {	
		// Formatted once and used for both the analytics label and the button text, so the two
		// always agree.
		final String timeStr = activity.formatTime(hourOfDay, minuteOfHour).toString();
		AnalyticsHelper.sendEventWithLabel(activity, "Reminders", "Reminder Set", "Friday: " + timeStr);
		
		final SharedPreferences.Editor ed = activity.prefs.edit();
		activity.nightlyBHour = hourOfDay;
		activity.nightlyBMinute = minuteOfHour;
		ed.putInt("nightlyBTH", activity.nightlyBHour); 
		ed.putInt("nightlyBTM", activity.nightlyBMinute);
		// The commit comes before scheduleAlarms, which is given only an application context, not
		// the picked hour and minute.
		CompatHelper.commitEdits(ed);
		
		WeekdayStrings.notifyBackup(activity);
		AlarmSetupActivity.scheduleAlarms(activity.getApplicationContext());

		activity.nightlyBButton.setText(timeStr);
	}
}
