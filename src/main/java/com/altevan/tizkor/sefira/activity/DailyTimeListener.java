/*
 * Takes the hour and minute from a time picker and stores them in the activity's fields and in
 * prefs. It commits, then notifies the backup and reschedules alarms in that order, and finally
 * shows the formatted time on the button.
 */
package com.altevan.tizkor.sefira.activity;

import android.content.SharedPreferences;
import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.altevan.tizkor.sefira.WeekdayStrings;
import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;
import com.altevan.tizkor.sefira.core.CompatHelper;

/**
 * Handles the time chosen for the daily reminder: saves it, tells the backup and
 * reschedules alarms.
 */
class DailyTimeListener
implements TimePickerDialog.OnTimeSetListener
{
    final AlarmSetupActivity activity;

    DailyTimeListener(AlarmSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Formatted once, then reused as both the analytics label and the button text.
        String sTime = activity.formatTime(hour, minute).toString();
        AnalyticsHelper.sendEventWithLabel(activity,
                                           "Reminders", "Reminder Set", "Daily: " + sTime);

        SharedPreferences.Editor editor = activity.prefs.edit();

        // The fields are updated together with prefs so that the in-memory and saved times match.
        activity.dailyAHour = hour;
        activity.dailyAMinute = minute;
        editor.putInt("dailyATH", activity.dailyAHour);
        editor.putInt("dailyATM", activity.dailyAMinute);

        CompatHelper.commitEdits(editor);

        // Called after the commit, so the backup sees the new time.
        WeekdayStrings.notifyBackup(activity);

        // Rescheduled only after the new time is saved.
        AlarmSetupActivity.scheduleAlarms(activity.getApplicationContext());

        activity.dailyAButton.setText(sTime);
    }
}
