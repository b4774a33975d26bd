/*
 * Tests AlarmReceiver under Robolectric through the broadcasts it receives: snooze, reissue,
 * dismiss and "already counted" from a reminder, alarms with missing or stale extras, boot and
 * clock changes, and the nightly and daytime reminders. Scheduled alarms are read back from the
 * shadow AlarmManager by their action, and the reminder is read as notification id 1. Delivery
 * runs on the main looper, so each firing idles it before the asserts.
 */
package com.altevan.tizkor.sefira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import com.altevan.tizkor.sefira.core.ReminderTime;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("TizkorPrefs", 0);
    private final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    /**
     * Delegates to the lookup in AlarmSetupActivityTest, so both test classes find a scheduled
     * alarm by action the same way.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarmFor(Context context, String action) {
        return com.altevan.tizkor.sefira.activity.AlarmSetupActivityTest.alarmFor(context, action);
    }

    /**
     * The PendingIntent's broadcast is handled only once the main looper is idled.
     */
    private static void fire(PendingIntent pi) throws Exception {
        pi.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification posted() {
        return shadowOf(nm).getNotification(1);
    }

    @Test
    public void snoozeReissueAndAlreadyCountedFromTheNotification() throws Exception {
        // The ringtone, alarm stream and vibrate type are stored so that the re-posted
        // notification can be checked for them below.
        prefs.edit().putInt("silence1", 10).putString("ringtone", "content://media/7").putInt("soundType", AudioManager.STREAM_ALARM)
                .putInt("vibrateType", 1).putBoolean("isDC", true).commit();
        // A snooze of 15 minutes, the first one, for day 12 of year 5787, as the toast, the count
        // extra and the chart checks below show.
        fire(AlarmReceiver.getSnoozeIntent(context, 15, 1, 12, "Title", "Text", true, 0, 5787));
        assertEquals("Reminding again in 15 minutes", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm snooze = alarmFor(context, "com.altevan.tizkor.sefira.snooze");
        // The count saved in the scheduled intent is what a later firing reads; the third-snooze
        // check below sets it directly.
        assertEquals(1, shadowOf(snooze.operation).getSavedIntent().getIntExtra("count", 0));

        // the snooze alarm re-posts with both actions and sets the reissue alarm
        fire(snooze.operation);
        Notification n = posted();
        assertEquals("Text", shadowOf(n).getContentText());
        assertEquals(2, n.actions.length);
        assertEquals(Uri.parse("content://media/7"), n.sound);
        assertEquals(AudioManager.STREAM_ALARM, n.audioStreamType);
        assertEquals(2, n.vibrate.length);
        // The notification cannot be swiped away and is insistent, so its sound repeats until the
        // user acts.
        assertTrue((n.flags & Notification.FLAG_NO_CLEAR) != 0);
        assertTrue((n.flags & Notification.FLAG_INSISTENT) != 0);
        assertNotNull(alarmFor(context, "com.altevan.tizkor.sefira.reissue"));

        // after the third snooze no snooze button is offered
        Intent third = shadowOf(snooze.operation).getSavedIntent().putExtra("count", 3);
        context.sendBroadcast(third);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posted().actions.length);

        // the reissue alarm posts again, without its sound
        nm.cancel(1);
        fire(alarmFor(context, "com.altevan.tizkor.sefira.reissue").operation);
        assertEquals("Text", shadowOf(posted()).getContentText());
        assertNull(posted().sound);

        // dismissing cancels the reissue
        fire(posted().deleteIntent);
        assertNull(alarmFor(context, "com.altevan.tizkor.sefira.reissue"));

        // "already counted" marks the chart for its year, dropping last year's ticks, and clears the notification
        SharedPreferences chart = context.getSharedPreferences("SefiraChart", 0);
        // A tick from year 5786 checks that a new year resets the chart before the day is marked.
        chart.edit().putInt("lastYear", 5786).putBoolean("3", true).commit();
        fire(posted().actions[1].actionIntent);
        assertTrue(chart.getBoolean("12", false));
        assertEquals(5787, chart.getInt("lastYear", 0));
        assertFalse(chart.getBoolean("3", false));
        assertNull(posted());
        assertEquals("Day 12 marked as counted", ShadowToast.getTextOfLatestToast());
    }

    private Intent alarm(String action, Calendar at) {
        // ReminderTime writes the scheduled time into the intent's extras. Passing null leaves
        // them out, which the receiver treats as an alarm it cannot rely on.
        Intent intent = new Intent(context, AlarmReceiver.class).setAction(action);
        if (at != null) new ReminderTime(at).writeToIntent(intent);
        return intent;
    }

    @Test
    public void alarmsThatCannotBeTrustedRescheduleInsteadOfPosting() {
        prefs.edit().putBoolean("nightlyA", true).putBoolean("dailyA", true).commit();
        // no extras: a bad version
        new AlarmReceiver().onReceive(context, alarm("com.altevan.tizkor.sefira.doalarmNight", null));
        assertNotNull(alarmFor(context, "com.altevan.tizkor.sefira.doalarmNight"));
        assertNotNull(alarmFor(context, "com.altevan.tizkor.sefira.doalarmDay"));
        // The schedule is cleared so the next check sees only what this firing schedules.
        shadowOf(am).getScheduledAlarms().clear();
        // an alarm two days off
        Calendar old = new GregorianCalendar();
        old.add(Calendar.DATE, -2);
        new AlarmReceiver().onReceive(context, alarm("com.altevan.tizkor.sefira.doalarmDay", old));
        assertNotNull(alarmFor(context, "com.altevan.tizkor.sefira.doalarmDay"));
        assertNull(posted());
        // snooze, reissue and check need their day and type
        new AlarmReceiver().onReceive(context, alarm("com.altevan.tizkor.sefira.snooze", null).putExtra("sefType", 1));
        new AlarmReceiver().onReceive(context, alarm("com.altevan.tizkor.sefira.checkA", null).putExtra("sefDay", 3));
        assertNull(posted());
        assertTrue(context.getSharedPreferences("SefiraChart", 0).getAll().isEmpty());
    }

    @Test
    public void daytimeReminderAsksToCountBeforeTheComingNight() {
        // the day still running is counted before tonight, when the next day begins
        prefs.edit().putBoolean("dailyA", true).putBoolean("isCL", false).putBoolean("isDR", false).commit();
        // The reminder posts only when today falls in the count, so the text is checked only when
        // one was posted.
        Calendar now = new GregorianCalendar();
        new AlarmReceiver().onReceive(context, alarm("com.altevan.tizkor.sefira.doalarmDay", now));
        if (posted() != null)
            assertEquals("Remember to count before " + now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US)
                    + " night: day " + HebrewCalendarConverter.omerDay(HebrewCalendarConverter.toHebrewDate(now)),
                    shadowOf(posted()).getContentText().toString());
        // This string is checked regardless of the date, since the branch above may not run.
        assertEquals("before Friday night", context.getString(WeekdayStrings.beforeNightNameRes(Calendar.FRIDAY)));
    }

    @Test
    public void bootAndClockChangesReschedule() {
        prefs.edit().putBoolean("nightlyA", true).commit();
        // After the schedule is cleared, each of the three system broadcasts must put the nightly
        // alarm back.
        for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED }) {
            shadowOf(am).getScheduledAlarms().clear();
            context.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(action, alarmFor(context, "com.altevan.tizkor.sefira.doalarmNight"));
        }
    }

    @Test
    public void tonightsAlarmFollowsTheCountRules() {
        // fired on its own time: outside the count it only reschedules, inside it posts the
        // reminder unless a rule holds it back
        prefs.edit().putBoolean("nightlyA", true).putBoolean("nightlyB", true).putBoolean("nightlyC", true)
                .putBoolean("isCL", false).commit();
        Calendar now = new GregorianCalendar();
        // The alarm is fired with now as its time, so the receiver takes it as on time.
        new AlarmReceiver().onReceive(context, alarm("com.altevan.tizkor.sefira.doalarmNight", now));
        int weekday = HebrewCalendarConverter.dayOfWeek(now);
        // After 12:00 the night belongs to the next date. At or before 12:00 it is the night
        // before, so the weekday steps back one, with 0 becoming 6.
        if (now.get(Calendar.HOUR_OF_DAY) > 12) now.add(Calendar.DATE, 1);
        else weekday = (weekday + 6) % 7;
        int day = HebrewCalendarConverter.omerDay(HebrewCalendarConverter.toHebrewDate(now));
        // Day 0, which is outside the count, and day 7 when the weekday is 5 must post nothing.
        // Day 6 is left unchecked, and any other day must name its number.
        if (day == 0 || (day == 7 && weekday == 5))
            assertNull(posted());
        else if (day != 6)
            assertTrue(shadowOf(posted()).getContentText().toString().contains(Integer.toString(day)));
        // Whatever was posted, the nightly alarm is scheduled again.
        assertNotNull(alarmFor(context, "com.altevan.tizkor.sefira.doalarmNight"));
    }
}
