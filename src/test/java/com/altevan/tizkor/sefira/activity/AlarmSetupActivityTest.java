/*
 * Checks the reminder setup screen. Its controls write to TizkorPrefs and reschedule the nightly
 * alarm. The weekday and festival rules pick which stored reminder time applies, and sefiraDate
 * moves a passed reminder to the next night of the count. alarmFor is shared with the widget and
 * home checks to find a scheduled alarm by its intent action.
 */
package com.altevan.tizkor.sefira.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Looper;
import android.widget.Spinner;

import com.altevan.tizkor.sefira.HebrewCalendarConverter;
import com.altevan.tizkor.sefira.HebrewDate;
import com.altevan.tizkor.sefira.core.ReminderTime;
import com.altevan.tizkor.sefira.lite.R;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmSetupActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("TizkorPrefs", 0);

    /**
     * Returns the first scheduled alarm whose saved PendingIntent carries exactly this action, or
     * null if none does. Matches follow the order of the shadow's list.
     */
    public static ShadowAlarmManager.ScheduledAlarm alarmFor(Context context, String action) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms())
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
                return alarm;
        return null;
    }

    /**
     * Calls the private static loadAlarmTime by reflection, with a null receiver because it is
     * static. The result is an hour and minute pair such as {21, 30}.
     */
    private static int[] slot(SharedPreferences prefs, int weekday, HebrewDate date) throws Exception {
        Method m = AlarmSetupActivity.class.getDeclaredMethod("loadAlarmTime", SharedPreferences.class, int.class, HebrewDate.class);
        m.setAccessible(true);
        return (int[]) m.invoke(null, prefs, weekday, date);
    }

    @Test
    public void setupStoresEachControlAndSchedulesTheNightlyReminder() {
        AlarmSetupActivity setup = Robolectric.buildActivity(AlarmSetupActivity.class).setup().get();
        // The sound label must read as "Alarm (N%)", a whole percentage in brackets.
        assertTrue(((android.widget.TextView) setup.findViewById(R.id.soundAlarm)).getText().toString().matches("Alarm \\(\\d+%\\)"));
        setup.findViewById(R.id.nightlyACB).performClick();
        assertTrue(prefs.getBoolean("nightlyA", false));

        // the time picker stores the time, relabels the button and reschedules
        setup.nightlyAButton.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picking 20:05 and confirming must store hour 20 and relabel the button in 12-hour form.
        // Idling runs the click's posted work before the checks.
        picker.updateTime(20, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, prefs.getInt("nightlyATH", 0));
        assertEquals("8:05pm", setup.nightlyAButton.getText().toString());

        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(context, "com.altevan.tizkor.sefira.doalarmNight");
        assertNotNull(alarm);
        Calendar at = new GregorianCalendar();
        at.setTimeInMillis(alarm.triggerAtTime);
        // The alarm lies in the future and its evening comes before an Omer day. For example, an
        // alarm on the evening of 15 Nisan serves day 1.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        // the night after the alarm's evening is an Omer day
        Calendar next = (Calendar) at.clone();
        next.add(Calendar.DATE, 1);
        assertTrue(HebrewCalendarConverter.omerDay(HebrewCalendarConverter.toHebrewDate(next)) > 0);
        // The ReminderTime read from the intent must echo the trigger hour and carry version 35.
        ReminderTime stored = new ReminderTime(shadowOf(alarm.operation).getSavedIntent());
        assertEquals(at.get(Calendar.HOUR_OF_DAY), stored.hour);
        assertEquals(35, stored.version);

        ((Spinner) setup.findViewById(R.id.spinSilenceAfter)).setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, prefs.getInt("silence1", 0));

        // a silent ringtone from the picker is stored empty and shown by its label
        setup.findViewById(R.id.RingToneButton).performClick();
        Intent pick = shadowOf(setup).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.getAction());
        // An OK result with an empty Intent, carrying no picked URI, counts as a silent ringtone.
        shadowOf(setup).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals("", prefs.getString("ringtone", null));
        assertEquals(setup.getString(R.string.silent_ringtone), ((android.widget.TextView) setup.findViewById(R.id.RingToneTitle)).getText().toString());

        // test posts notification 1, clear removes it
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(setup).clickMenuItem(R.id.itemTest);
        assertEquals(setup.getString(R.string.notif_test_title), shadowOf(shadowOf(nm).getNotification(1)).getContentTitle());
        shadowOf(setup).clickMenuItem(R.id.itemClearAlarm);
        assertNull(shadowOf(nm).getNotification(1));

        // Unticking the checkbox must cancel the nightly alarm.
        setup.findViewById(R.id.nightlyACB).performClick();
        assertNull(alarmFor(context, "com.altevan.tizkor.sefira.doalarmNight"));
    }

    @Test
    public void eachNightTakesItsReminderSlot() throws Exception {
        // Only slots B and C have hours stored. The expected pairs show A defaulting to 21:30, B
        // keeping minute 30 and C minute 0.
        prefs.edit().putInt("nightlyBTH", 15).putInt("nightlyCTH", 23).commit();
        HebrewDate iyar = new HebrewDate(5787, 2, 10);
        // weekdays count from Sunday = 0: Friday takes slot B, Saturday night slot C
        assertArrayEquals(new int[] { 21, 30 }, slot(prefs, 0, iyar));
        assertArrayEquals(new int[] { 21, 30 }, slot(prefs, 4, iyar));
        assertArrayEquals(new int[] { 15, 30 }, slot(prefs, 5, iyar));
        assertArrayEquals(new int[] { 23, 0 }, slot(prefs, 6, iyar));
        // before and after the last day of Pesach, whatever the weekday
        assertArrayEquals(new int[] { 15, 30 }, slot(prefs, 1, new HebrewDate(5787, 1, 20)));
        assertArrayEquals(new int[] { 23, 0 }, slot(prefs, 1, new HebrewDate(5787, 1, 21)));
    }

    @Test
    public void aPassedReminderMovesToTheNextNight() {
        // With true, the date moves to the next night: 20 Nisan goes to 21 Nisan, and 30 Nisan
        // crosses the month to 1 Iyar.
        assertEquals(new HebrewDate(5787, 1, 21), HebrewCalendarConverter.sefiraDate(new HebrewDate(5787, 1, 20), true));
        assertEquals(new HebrewDate(5787, 2, 1), HebrewCalendarConverter.sefiraDate(new HebrewDate(5787, 1, 30), true));
        // after the last night comes next year's first night; outside the count the next one
        assertEquals(new HebrewDate(5788, 1, 16), HebrewCalendarConverter.sefiraDate(new HebrewDate(5787, 3, 5), true));
        // Months count from Nisan as 1. Tammuz (4) of 5787 lies after this year's count and leads
        // to 16 Nisan 5788. Month 9 of 5787 comes before Nisan and leads to 16 Nisan 5787.
        assertEquals(new HebrewDate(5788, 1, 16), HebrewCalendarConverter.sefiraDate(new HebrewDate(5787, 4, 1), false));
        assertEquals(new HebrewDate(5787, 1, 16), HebrewCalendarConverter.sefiraDate(new HebrewDate(5787, 9, 1), false));
    }
}
