/*
 * Handles the time picked for the reminder whose analytics label is "Motzei". It sends that event,
 * sets the activity's nightlyC hour and minute, saves them under nightlyCTH and nightlyCTM, and
 * calls notifyBackup. It then reschedules through AlarmSetupActivity.scheduleAlarms and shows the
 * time on nightlyCButton.
 */
package com.altevan.tizkor.sefira.activity;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.widget.TimePicker;

import com.altevan.tizkor.sefira.WeekdayStrings;
import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;
import com.altevan.tizkor.sefira.core.CompatHelper;

class MotzeiTimeListener implements TimePickerDialog.OnTimeSetListener {
	final AlarmSetupActivity activity;
	
	MotzeiTimeListener(final AlarmSetupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {	
		// Tracking
		final String timeStr = activity.formatTime(hourOfDay, minuteOfHour).toString();
		AnalyticsHelper.sendEventWithLabel(activity, "Reminders", "Reminder Set", "Motzei: " + timeStr);

		// Value
		final SharedPreferences.Editor ed = activity.prefs.edit();
		// The fields and the stored keys get the same two values, so the activity and the
		// preferences stay in step.
		activity.nightlyCHour = hourOfDay;
		activity.nightlyCMinute = minuteOfHour;
		ed.putInt("nightlyCTH", activity.nightlyCHour); 
		ed.putInt("nightlyCTM", activity.nightlyCMinute);
		CompatHelper.commitEdits(ed);
		
		WeekdayStrings.notifyBackup(activity);
		// Runs after the commit; scheduleAlarms gets only an application context, not the picked
		// time.
		AlarmSetupActivity.scheduleAlarms(activity.getApplicationContext());

		activity.nightlyCButton.setText(timeStr);
	}
}
