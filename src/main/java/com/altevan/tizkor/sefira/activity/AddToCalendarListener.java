package com.altevan.tizkor.sefira.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.altevan.tizkor.sefira.HebrewCalendarConverter;
import com.altevan.tizkor.sefira.HebrewDate;
import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * End dialog button that adds a calendar event for next year
 * with a reminder to install the app.
 */
final class AddToCalendarListener
implements DialogInterface.OnClickListener
{
    final Activity activity;

    AddToCalendarListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Calendar cal;

        {
            // Gregorian date of day 13 of month 1 in the next Hebrew year.
            HebrewDate hd = HebrewCalendarConverter.toHebrewDate(new GregorianCalendar());
            // Month 1, day 13 of the following Hebrew year, as numbered by
            // HebrewCalendarConverter.
            cal = HebrewCalendarConverter.toCalendar(hd.year + 1, 1, 13);

            // set the start time to 9:30 PM.
            cal.set(Calendar.HOUR_OF_DAY, 21);
            cal.set(Calendar.MINUTE, 30);
        }

        long startTime = cal.getTimeInMillis();
        // The end is one hour after the start; 60*60*1000 ms.
        long endTime = cal.getTimeInMillis() + (60*60*1000);

        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setData(Uri.parse("content://com.android.calendar/events"));

        intent.putExtra("title", "Install the Sefira Reminder App");
        intent.putExtra("beginTime", startTime);
        intent.putExtra("endTime", endTime);
        // With allDay set, calendar apps may ignore the 9:30 PM time above.
        intent.putExtra("allDay", true); // make _all day_ event.
        intent.putExtra("availability", 1); // show as available (free)
        intent.putExtra("hasAlarm", 1);     // with an alarm
        intent.putExtra("description", "Visit " +
            "https://play.google.com/store/apps/details?id=" +
              activity.getPackageName() +
            " to install the app for this year's sefira.");
        // Analytics are sent only after the calendar editor actually opened.
        try {
            activity.startActivity(intent); // May throw ActivityNotFound

            AnalyticsHelper.sendEventWithLabel(activity,
                                               "End Dialog", "Button Press", "Add to Calendar");
        }
        catch (ActivityNotFoundException e) {
            // No calendar app installed.
            Toast.makeText(activity,
                "Looks like you don't have a Calendar app installed...",
                Toast.LENGTH_LONG).show();

            // The failure is logged as a screen view rather than a button event, to tell the two
            // cases apart.
            AnalyticsHelper.sendScreenView(activity,
                                           "End Dialog No Calendar", false);
        }
    }
}
