/*
 * Handles every broadcast for the daily omer reminder and routes each one by its action string.
 * The night and day alarm actions check the ReminderTime payload and how far off schedule it
 * fired, then work out today's omer day from the Hebrew date. They skip days ruled out by
 * preferences or already ticked in SefiraChart; otherwise they post notification 1 with snooze,
 * check and reissue PendingIntents, plus a delayed reissue alarm. Snooze, reissue, check and
 * deleted actions come back through those PendingIntents and read their state from extras
 * (sefType, sefDay, texts, allowNag, count, hYear). Boot, clock, time-zone and package-replaced
 * broadcasts only rebuild the alarms through scheduleAlarms.
 */
package com.altevan.tizkor.sefira;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.SystemClock;
import android.widget.Toast;

import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;
import com.altevan.tizkor.sefira.activity.AlarmSetupActivity;
import com.altevan.tizkor.sefira.activity.HomeActivity;
import com.altevan.tizkor.sefira.core.CompatHelper;
import com.altevan.tizkor.sefira.core.NotificationBuilder;
import com.altevan.tizkor.sefira.core.ReminderTime;
import com.altevan.tizkor.sefira.lite.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Receives all intents related to the daily alarm and builds notifications.
 */
public class AlarmReceiver extends BroadcastReceiver
{
	/**
	 * Carries no extras, so every PendingIntent for this action with request code 996 is the same
	 * one; FLAG_CANCEL_CURRENT voids any earlier token before a new one is made.
	 */
	public static final PendingIntent getDeletedIntent(Context c)
	{
		Intent intent = new Intent(c, AlarmReceiver.class);
		intent.setAction("com.altevan.tizkor.sefira.deleted");
		return PendingIntent.getBroadcast(c, 996, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	/**
	 * Request code 998 and FLAG_CANCEL_CURRENT mean only the newest check PendingIntent works;
	 * tapping it later delivers checkA with the type, omer day and Hebrew year it was built for.
	 */
	public static final PendingIntent getCheckIntent(Context c, int sefType, int sefDay, int hYear)
	{
		Intent intent = new Intent(c, AlarmReceiver.class);
		intent.setAction("com.altevan.tizkor.sefira.checkA");
		intent.putExtra("sefType", sefType);
		intent.putExtra("sefDay", sefDay);
		intent.putExtra("hYear", hYear);
		return PendingIntent.getBroadcast(c, 998, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	/**
	 * The extras copy everything the snoozeA handler needs to rebuild the same notification later,
	 * with count tracking how many snoozes have already happened.
	 */
	public static final PendingIntent getSnoozeIntent(Context c, int minutes, int sefType, int sefDay, String contentTitle, String contentText, boolean allowNag, int count, int hYear)
	{
		Intent intent = new Intent(c, AlarmReceiver.class);
		intent.setAction("com.altevan.tizkor.sefira.snoozeA");
		intent.putExtra("sefType", sefType);
		intent.putExtra("sefDay", sefDay);
		intent.putExtra("minutes", minutes);
		intent.putExtra("contentTitle", contentTitle);
		intent.putExtra("contentText", contentText);
		intent.putExtra("allowNag", allowNag);
		intent.putExtra("count", count);
		intent.putExtra("hYear", hYear);
		return PendingIntent.getBroadcast(c, 999, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	/**
	 * Unlike the other builders this uses FLAG_UPDATE_CURRENT with request code 997, so the
	 * existing token keeps working and only its extras are replaced; cancelReissue finds it by
	 * that same action and request code.
	 */
	public static final PendingIntent getReissueIntent(Context c, int sefType, int sefDay, String contentTitle, String contentText, boolean allowNag, int count, int hYear)
	{
		Intent intent = new Intent(c, AlarmReceiver.class);
		intent.setAction("com.altevan.tizkor.sefira.reissue");
		intent.putExtra("sefType", sefType);
		intent.putExtra("sefDay", sefDay);
		intent.putExtra("contentTitle", contentTitle);
		intent.putExtra("contentText", contentText);
		intent.putExtra("allowNag", allowNag);
		intent.putExtra("count", count);
		intent.putExtra("hYear", hYear);
		return PendingIntent.getBroadcast(c, 997, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public static final void cancelReissue(Context c)
	{
		AlarmManager mgrAlarm = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(c, AlarmReceiver.class);
		intent.setAction("com.altevan.tizkor.sefira.reissue");
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists rather than creating
		// one.
		PendingIntent pi = PendingIntent.getBroadcast(c, 997, intent, PendingIntent.FLAG_NO_CREATE);
		// No existing intent: create one so there is something to cancel
		if(pi == null)
			pi = PendingIntent.getBroadcast(c, 997, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	// AlarmManager matches by the intent's action, component and request code, so this removes
    	// any scheduled reissue whatever extras it held.
    	mgrAlarm.cancel(pi);
		
    	// Cancelling the token as well stops any holder of an older copy from still firing it.
    	pi.cancel();
	}
	
	@Override
	public void onReceive(Context c, Intent intent)
	{
		String action = intent.getAction();
		// Broadcasts with no action are ignored.
		if(action == null)
			return;
		NotificationManager mgrNotification = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
		if(Intent.ACTION_MY_PACKAGE_REPLACED.equals(action))
		{
			AlarmSetupActivity.scheduleAlarms(c);
		}
		else
		if("com.altevan.tizkor.sefira.doalarmNight".equals(action))
		{
			ReminderTime rt = new ReminderTime(intent);
			// A payload whose version is not 35 is not acted on: it is logged and all alarms are
			// rebuilt, with no notification.
			if(rt.version != 35)
			{
				AnalyticsHelper.sendScreenView(c, "Invalid Version Code (N): "+rt.version+" != 35", false);
				AlarmSetupActivity.scheduleAlarms(c);
				return;
			}
			Calendar todayCal = new GregorianCalendar();
			// The branches below count a non-negative result as late and a negative one as early;
			// for example, firing 3 h late gives mDiff 10,800,000, which is over the 7,200,000 ms
			// (2 h) limit, so farFromTarget becomes true.
			final long tDiff = rt.timeUntil(todayCal);
			final long mDiff = Math.abs(tDiff);
			if(tDiff >= 0)
			{
				AnalyticsHelper.sendTiming(c, "Alarm", "Night Far", "Late", mDiff);
			}
			else
			{
				AnalyticsHelper.sendTiming(c, "Alarm", "Night Far", "Early", mDiff);
			}
			final boolean farFromTarget;
			// An alarm more than 24 h (86,400,000 ms) off is dropped and the alarms rebuilt.
			// Between 2 h and 24 h it still fires, but farFromTarget turns nagging off.
			if(mDiff > (24 * 60 * 60 * 1000))
			{
				AnalyticsHelper.sendScreenView(c, "Night WAY TOO FAR", false);
				AlarmSetupActivity.scheduleAlarms(c);
				return;
			}
			else
			if(tDiff >= 0)
			{
				if(mDiff > (2 * 60 * 60 * 1000))
				{
					farFromTarget = true;
					AnalyticsHelper.sendScreenView(c, "Night is somewhat Late", false);
				}
				else
				{
					farFromTarget = false;
				}
			}
			else
			{
				if(mDiff > (2 * 60 * 60 * 1000))
				{
					farFromTarget = true;
					AnalyticsHelper.sendScreenView(c, "Night is somewhat Early", false);
				}
				else
				{
					farFromTarget = false;
				}
			}
			
			int day = HebrewCalendarConverter.dayOfWeek(todayCal);
			// After noon the calendar moves to tomorrow, so an evening alarm on a Tuesday converts
			// Wednesday's date. day stays at today's weekday, and the night text later names day +
			// 1.
			if(todayCal.get(Calendar.HOUR_OF_DAY) > 12)
			{
				// Adjust for after-sunset
				todayCal.add(Calendar.DAY_OF_MONTH, 1);
			}
			else
			{
				// Adjust for some early morning items
				--day;
				if(day < 0)
					day = 6;
			}
			HebrewDate hdNow = HebrewCalendarConverter.toHebrewDate(todayCal);
			// A sefDay of 0 is treated below as not being in the omer at all.
			int sefDay = HebrewCalendarConverter.omerDay(hdNow);
			int hYear = hdNow.year;
			String sefDayStr = Integer.toString(sefDay);
			SharedPreferences prefs = c.getSharedPreferences("TizkorPrefs", 0);
			SharedPreferences chart = c.getSharedPreferences("SefiraChart", 0);
			
			if(!prefs.getBoolean("nightlyA", false))
			{
				// should never happen...
				AnalyticsHelper.sendScreenView(c, "Nightly A is invalid receiver", false);
				AlarmSetupActivity.scheduleAlarms(c);
				return;
			}
			boolean isCL = prefs.getBoolean("isCL", true);
			// Only the first matching condition applies. Each empty branch means no notification
			// tonight, and control falls through to the scheduleAlarms call after the chain. The
			// already-done test needs isDR (default true), a chart lastYear equal to this Hebrew
			// year and this day's key set.
			if(isCL && (sefDay == 1 || sefDay == 7))
			{ // CL only reminds (day) on shavuot/shminiatz
			}
			else
			if(!isCL && sefDay == 7 && day == 5)
			{ // erev shavuot/shminatz
			}
			else
			if(isCL && sefDay == 2 && day == 5)
			{ // erev omer (CL only)
			}
			else
			if(sefDay == 6 && !prefs.getBoolean("nightlyB", false))
			{ // erev shavuot with no nightlyB
			}
			else
			if(day == 5 && !prefs.getBoolean("nightlyB", false))
			{ // erev shabbat with no nightlyB
			}
			else
			if(day == 6 && !prefs.getBoolean("nightlyC", false))
			{ // shabbat with no nightlyC
			}
			else
			if(prefs.getBoolean("isDR", true) && chart.getInt("lastYear", 0) == hYear && chart.getBoolean(sefDayStr, false))
			{ // already done!
			}
			else
			{
				// Reaching here with day 0 means no skip rule caught it; the date is logged and
				// the alarms are rebuilt without notifying.
				if(sefDay == 0)
				{
					AnalyticsHelper.sendScreenView(c, "I2 serious night issue: "+AlarmSetupActivity.formatDate(todayCal), false);
					AlarmSetupActivity.scheduleAlarms(c);
					return;
				}
				Resources res = c.getResources();
				String contentTitle = res.getString(R.string.notif_nightly_title);
				String contentText;
				boolean allowNag;
				// sefDay 6 takes the yt2 or yt1 text depending on isCL, and day 5 takes the Friday
				// text; both turn nagging off. Any other day names the weekday at day + 1, so day
				// 2 uses nightNameRes(3).
				if(sefDay == 6)
				{
					if(isCL)
					{
						contentText = res.getString(R.string.notif_nightly_yt2);
					}
					else
					{
						contentText = res.getString(R.string.notif_nightly_yt1);
					}
					allowNag = false;
				}
				else
				if(day == 5)
				{
					contentText = res.getString(R.string.notif_nightly_friday, sefDay);
					allowNag = false;
				}
				else
				{
					contentText = res.getString(R.string.notif_nightly_normal, res.getString(WeekdayStrings.nightNameRes(day + 1)), sefDay);
					allowNag = true;
				}
				
				Intent actionIntent = new Intent(c, HomeActivity.class);
				actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent pi = PendingIntent.getActivity(c, 0, actionIntent, 0);
				
				// farFromTarget is applied before the three PendingIntents are built, so snoozes
				// and reissues carry the reduced nag setting too.
				if(farFromTarget)
					allowNag = false;
				// Type 1 marks a night reminder, and count starts at 0 for the first showing.
				PendingIntent piSnooze = getSnoozeIntent(c, 15, 1, sefDay, contentTitle, contentText, allowNag, 0, hYear);
				PendingIntent piCheck = getCheckIntent(c, 1, sefDay, hYear);
				PendingIntent piReissue = getReissueIntent(c, 1, sefDay, contentTitle, contentText, allowNag, 0, hYear);
				
				// silence1 gives the number of minutes before the silent reissue, defaulting to 10
				// (600,000 ms); zero or a negative value schedules none. Elapsed-realtime timing
				// is unaffected by later wall-clock changes.
				int n = prefs.getInt("silence1", 10);
				if(n > 0)
				{
					AlarmManager mgrAlarm = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
					CompatHelper.scheduleAlarm(mgrAlarm, AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + n * 60 * 1000, piReissue);
				}
				
				// Every path uses notification id 1, so a new notification replaces whatever
				// reminder is showing.
				mgrNotification.notify(1, NotificationBuilder.build(c, prefs, contentTitle,
					contentText, pi, piSnooze, piCheck, allowNag, sefDay, false));
				
				// The next alarm is scheduled whether or not a notification was posted.
				AlarmSetupActivity.scheduleAlarms(c);
				return;
			}
			AlarmSetupActivity.scheduleAlarms(c);
		}
		else
		if("com.altevan.tizkor.sefira.doalarmDay".equals(action))
		{
			// Same checks as the night path, except there is no noon date shift: day and the
			// Hebrew date are both today's.
			ReminderTime rt = new ReminderTime(intent);
			if(rt.version != 35)
			{
				AnalyticsHelper.sendScreenView(c, "Invalid Version Code (D): "+rt.version+" != 35", false);
				AlarmSetupActivity.scheduleAlarms(c);
				return;
			}
			Calendar todayCal = new GregorianCalendar();
			final long tDiff = rt.timeUntil(todayCal);
			final long mDiff = Math.abs(tDiff);
			if(tDiff >= 0)
			{
				AnalyticsHelper.sendTiming(c, "Alarm", "Day Far", "Late", mDiff);
			}
			else
			{
				AnalyticsHelper.sendTiming(c, "Alarm", "Day Far", "Early", mDiff);
			}
			final boolean farFromTarget;
			if(mDiff > (24 * 60 * 60 * 1000))
			{
				AnalyticsHelper.sendScreenView(c, "Day WAY TOO FAR", false);
				AlarmSetupActivity.scheduleAlarms(c);
				return;
			}
			else
			if(tDiff >= 0)
			{
				if(mDiff > (2 * 60 * 60 * 1000))
				{
					farFromTarget = true;
					AnalyticsHelper.sendScreenView(c, "Day is somewhat Late", false);
				}
				else
				{
					farFromTarget = false;
				}
			}
			else
			{
				if(mDiff > (2 * 60 * 60 * 1000))
				{
					farFromTarget = true;
					AnalyticsHelper.sendScreenView(c, "Day is somewhat Early", false);
				}
				else
				{
					farFromTarget = false;
				}
			}
			
			int day = HebrewCalendarConverter.dayOfWeek(todayCal);
			HebrewDate hd = HebrewCalendarConverter.toHebrewDate(todayCal);
			int sefDay = HebrewCalendarConverter.omerDay(hd);
			int hYear = hd.year;
			String sefDayStr = Integer.toString(sefDay);
			SharedPreferences prefs = c.getSharedPreferences("TizkorPrefs", 0);
			SharedPreferences chart = c.getSharedPreferences("SefiraChart", 0);
			
			if(!prefs.getBoolean("dailyA", false))
			{
				// should never happen...
				AnalyticsHelper.sendScreenView(c, "Daily A is invalid receiver", false);
				AlarmSetupActivity.scheduleAlarms(c);
				return;
			}
			// The day path ignores nightlyB and nightlyC. Erev Shavuot (sefDay 6) and Shabbat (day
			// 6) are always skipped, and the weekday text uses beforeNightNameRes(day + 1).
			if(prefs.getBoolean("isCL", true) && (sefDay == 1 || sefDay == 7))
			{ // CL only reminds (day) on shavuot/shminiatz
			}
			else
			if(sefDay == 6)
			{ // erev shavuot
			}
			else
			if(day == 6)
			{ // shabbat
			}
			else
			if(prefs.getBoolean("isDR", true) && chart.getInt("lastYear", 0) == hYear && chart.getBoolean(sefDayStr, false))
			{ // already done!
			}
			else
			{
				if(sefDay == 0)
				{
					AnalyticsHelper.sendScreenView(c, "I2 serious day issue: "+AlarmSetupActivity.formatDate(todayCal), false);
					AlarmSetupActivity.scheduleAlarms(c);
					return;
				}
				Resources res = c.getResources();
				String contentTitle = res.getString(R.string.notif_daily_title);
				boolean allowNag = true;
				String contentText = res.getString(R.string.notif_daily_normal, res.getString(WeekdayStrings.beforeNightNameRes(day + 1)), sefDay);
				
				Intent actionIntent = new Intent(c, HomeActivity.class);
				actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent pi = PendingIntent.getActivity(c, 0, actionIntent, 0);
				
				if(farFromTarget)
					allowNag = false;
				// Type 2 marks a day reminder; it goes into all three PendingIntents and comes
				// back in the snooze, reissue and check handlers.
				PendingIntent piSnooze = getSnoozeIntent(c, 15, 2, sefDay, contentTitle, contentText, allowNag, 0, hYear);
				PendingIntent piCheck = getCheckIntent(c, 2, sefDay, hYear);
				PendingIntent piReissue = getReissueIntent(c, 2, sefDay, contentTitle, contentText, allowNag, 0, hYear);
				
				int n = prefs.getInt("silence1", 10);
				if(n > 0)
				{
					AlarmManager mgrAlarm = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
					CompatHelper.scheduleAlarm(mgrAlarm, AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + n * 60 * 1000, piReissue);
				}
				
				mgrNotification.notify(1, NotificationBuilder.build(c, prefs, contentTitle,
					contentText, pi, piSnooze, piCheck, allowNag, sefDay, false));
				
				AlarmSetupActivity.scheduleAlarms(c);
				return;
			}
			AlarmSetupActivity.scheduleAlarms(c);
		}
		else
		if("com.altevan.tizkor.sefira.snooze".equals(action))
		{
			// This action arrives from the alarm set in the snoozeA branch, request code 12347.
			// Missing type or day extras read as 0 and end handling silently.
			int sefType = intent.getIntExtra("sefType", 0);
			if(sefType == 0) // 1 = night, 2 = day
				return;
			int sefDay = intent.getIntExtra("sefDay", 0);
			if(sefDay == 0) // day of the omer, (1-49)
				return;
			
			SharedPreferences prefs = c.getSharedPreferences("TizkorPrefs", 0);
			String contentTitle = intent.getStringExtra("contentTitle");
			String contentText = intent.getStringExtra("contentText");
			boolean allowNag = intent.getBooleanExtra("allowNag", true);
			int count = intent.getIntExtra("count", 0);
			int hYear = intent.getIntExtra("hYear", 0);
			
			Intent actionIntent = new Intent(c, HomeActivity.class);
			actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pi = PendingIntent.getActivity(c, 0, actionIntent, 0);
			
			// count was already raised by snoozeA, so the snooze button is offered after the first
			// and second snoozes and left out once count reaches 3, which allows at most three
			// snoozes.
			PendingIntent piSnooze = (count < 3) ? getSnoozeIntent(c, 15, sefType, sefDay, contentTitle, contentText, allowNag, count, hYear) : null;
			PendingIntent piReissue = getReissueIntent(c, sefType, sefDay, contentTitle, contentText, allowNag, count, hYear);
			PendingIntent piCheck = getCheckIntent(c, sefType, sefDay, hYear);
			
			int n = prefs.getInt("silence1", 10);
			if(n > 0)
			{
				AlarmManager mgrAlarm = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
				// Each snoozed showing gets a new reissue alarm of its own.
				CompatHelper.scheduleAlarm(mgrAlarm, AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + n * 60 * 1000, piReissue);
			}
			
			mgrNotification.notify(1, NotificationBuilder.build(c, prefs, contentTitle, contentText,
				pi, piSnooze, piCheck, allowNag, sefDay, false));
		}
		else
		if("com.altevan.tizkor.sefira.reissue".equals(action))
		{
			int sefType = intent.getIntExtra("sefType", 0);
			if(sefType == 0) // 1 = night, 2 = day
				return;
			int sefDay = intent.getIntExtra("sefDay", 0);
			if(sefDay == 0) // day of the omer, (1-49)
				return;
			
			SharedPreferences prefs = c.getSharedPreferences("TizkorPrefs", 0);
			String contentTitle = intent.getStringExtra("contentTitle");
			String contentText = intent.getStringExtra("contentText");
			boolean allowNag = intent.getBooleanExtra("allowNag", true);
			int count = intent.getIntExtra("count", 0);
			int hYear = intent.getIntExtra("hYear", 0);
			
			Intent actionIntent = new Intent(c, HomeActivity.class);
			actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pi = PendingIntent.getActivity(c, 0, actionIntent, 0);
			// Snooze stays offered here whatever the count. The last argument true builds it
			// silent, as a reissue.
			PendingIntent piSnooze = getSnoozeIntent(c, 15, sefType, sefDay, contentTitle, contentText, allowNag, count, hYear);
			PendingIntent piCheck = getCheckIntent(c, sefType, sefDay, hYear);
			
			// This branch sets no new reissue alarm, so a reissue happens once per scheduled
			// alarm.
			Notification notify = NotificationBuilder.build(c, prefs, contentTitle, contentText,
				pi, piSnooze, piCheck, allowNag, sefDay, true);
			// The current notification 1 is removed before the rebuilt one is posted under the
			// same id.
			mgrNotification.cancel(1);
			mgrNotification.notify(1, notify);
		}
		else
		if("com.altevan.tizkor.sefira.snoozeA".equals(action))
		{
			int sefType = intent.getIntExtra("sefType", 0);
			// Unlike the other handlers, bad extras here are sent to analytics before being
			// dropped.
			if(sefType == 0) // 1 = night, 2 = day
				AnalyticsHelper.sendScreen(c, "Snooze_Action got bad sefType: "+sefType);
			else
			{
				int sefDay = intent.getIntExtra("sefDay", 0);
				if(sefDay == 0) // day of the omer, (1-49)
					AnalyticsHelper.sendScreen(c, "Snooze_Action got bad sefDay: "+sefDay);
				else
				{
					AlarmManager mgrAlarm = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
					// The delay defaults to 15 minutes (900,000 ms) when no minutes extra is
					// present.
					int minutes = intent.getIntExtra("minutes", 15);
					Intent snooze = new Intent(c, AlarmReceiver.class);
					snooze.setAction("com.altevan.tizkor.sefira.snooze");
					snooze.putExtra("sefType", sefType);
					snooze.putExtra("sefDay", sefDay);
					snooze.putExtra("contentTitle", intent.getStringExtra("contentTitle"));
					snooze.putExtra("contentText", intent.getStringExtra("contentText"));
					snooze.putExtra("allowNag", intent.getBooleanExtra("allowNag", true));
					snooze.putExtra("hYear", intent.getIntExtra("hYear", 0));
					int count = intent.getIntExtra("count", 0);
					// The raised count is carried through the snooze alarm into the next snooze
					// PendingIntent, which is how the three-snooze limit is reached.
					count += 1;
					snooze.putExtra("count", count);
					PendingIntent piSnooze = PendingIntent.getBroadcast(c, 12347, snooze, PendingIntent.FLAG_CANCEL_CURRENT);
					CompatHelper.scheduleAlarm(mgrAlarm, AlarmManager.ELAPSED_REALTIME_WAKEUP, minutes * 60 * 1000 + SystemClock.elapsedRealtime(), piSnooze);
					
					// The pending reissue is cleared so the notification doesn't come back during
					// the snooze.
					cancelReissue(c);
					mgrNotification.cancel(1);
					
					Toast.makeText(c, c.getResources().getQuantityString(R.plurals.notif_toast_snooze, minutes, minutes), Toast.LENGTH_SHORT).show();
					// The label count - 1 is the count this notification had before this snooze.
					AnalyticsHelper.sendEventWithLabel(c, "Notifications", "Snooze "+minutes, Integer.toString(count - 1));
				}
			}
		}
		else
		if("com.altevan.tizkor.sefira.checkA".equals(action))
		{
			int sefType = intent.getIntExtra("sefType", 0);
			if(sefType == 0) // 1 = night, 2 = day
				return;
			int sefDay = intent.getIntExtra("sefDay", 0);
			if(sefDay == 0) // day of the omer, (1-49)
				return;
			// Marks the day as counted in the SefiraChart preferences that the night and day
			// already-done checks read.
			SharedPreferences chart = c.getSharedPreferences("SefiraChart", 0);
			SharedPreferences.Editor editSefira = chart.edit();
			int hYear = intent.getIntExtra("hYear", 0);
			// As the chart's year check does: another year's ticks go, and lastYear is this one.
			if(chart.getInt("lastYear", 0) != hYear)
				editSefira.clear().putInt("lastYear", hYear);
			editSefira.putBoolean(Integer.toString(sefDay), true);
			CompatHelper.commitEdits(editSefira);
			
			WidgetAProvider.sendUpdateBroadcast(c);
			WidgetBProvider.sendUpdateBroadcast(c);
			// The backup is told of the newly marked day.
			WeekdayStrings.notifyBackup(c);
			
			// Once the day is marked, the reminder and its pending reissue are no longer needed.
			cancelReissue(c);
			mgrNotification.cancel(1);
			
			Toast.makeText(c, c.getResources().getString(R.string.notif_toast_marked, sefDay), Toast.LENGTH_SHORT).show();
			AnalyticsHelper.sendEventWithLabel(c, "Chart (Notification)", "Count "+hYear, Integer.toString(sefDay));
		}
		else
		if(Intent.ACTION_BOOT_COMPLETED.equals(action))
		{ // phone boot, do alarm setup!
			AlarmSetupActivity.scheduleAlarms(c);
		}
		else
		if(Intent.ACTION_TIMEZONE_CHANGED.equals(action))
		{ // time zone changed, reinit alarms!
			AlarmSetupActivity.scheduleAlarms(c);
		}
		else
		if(Intent.ACTION_TIME_CHANGED.equals(action))
		{ // time changed, reinit alarms!
			AlarmSetupActivity.scheduleAlarms(c);
		}
		else
		if("com.altevan.tizkor.sefira.testcancel".equals(action))
		{ // test cancel!
		}
		else
		if("com.altevan.tizkor.sefira.deleted".equals(action))
		{ // reissue alarm canceled!
			// With the reissue dropped, a removed reminder is not posted again by the silence1
			// alarm.
			cancelReissue(c);
		}
	}
}
