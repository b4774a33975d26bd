/*
 * Handles the time picked for the reminder whose analytics label is "Nightly". It sends that
 * event, sets the activity's nightlyA hour and minute, saves them under nightlyATH and nightlyATM,
 * and calls notifyBackup. It then reschedules through AlarmSetupActivity.scheduleAlarms and shows
 * the time on nightlyAButton.
 */
package com.altevan.tizkor.sefira.activity;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.widget.TimePicker;

import com.altevan.tizkor.sefira.WeekdayStrings;
import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;
import com.altevan.tizkor.sefira.core.CompatHelper;

class NightlyTimeListener implements TimePickerDialog.OnTimeSetListener {
	final AlarmSetupActivity activity;
	
	NightlyTimeListener(final AlarmSetupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {	
		final String timeStr = activity.formatTime(hourOfDay, minuteOfHour).toString();
		
		// Tracking
		AnalyticsHelper.sendEventWithLabel(activity, "Reminders", "Reminder Set", "Nightly: " + timeStr);
		
		// Value
		final SharedPreferences.Editor ed = activity.prefs.edit();
		// The fields and the stored keys get the same two values, so the activity and the
		// preferences stay in step.
		activity.nightlyAHour = hourOfDay;
		activity.nightlyAMinute = minuteOfHour;
		ed.putInt("nightlyATH", activity.nightlyAHour); 
		ed.putInt("nightlyATM", activity.nightlyAMinute);
		CompatHelper.commitEdits(ed);
		
		WeekdayStrings.notifyBackup(activity);
		// Runs after the commit; scheduleAlarms gets only an application context, not the picked
		// time.
		AlarmSetupActivity.scheduleAlarms(activity.getApplicationContext());
		
		activity.nightlyAButton.setText(timeStr);
	}
}
