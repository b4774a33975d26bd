package com.altevan.tizkor.sefira;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.RemoteViews;

import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;
import com.altevan.tizkor.sefira.activity.HomeActivity;
import com.altevan.tizkor.sefira.core.OmerText;
import com.altevan.tizkor.sefira.lite.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * App widget provider for layout 'a': shows the Omer count for the coming night, or a countdown to
 * the next count outside the Omer season, and refreshes itself daily at noon.
 */
public class WidgetAProvider extends AppWidgetProvider {

	/**Set common onClick intent for widget layout 'a'
	 * 
	 * @param context
	 * @param countdown true to use the alternate layout, which shows the countdown
	 * @return RemoteViews
	 */
	public static RemoteViews createViews(Context context, boolean countdown) {
		RemoteViews views;
		views = new RemoteViews(context.getPackageName(), countdown ? R.layout.widg_a_alt : R.layout.widg_a);
		
		//Create pendingintent for opening app
    	Intent intent = new Intent(context,HomeActivity.class);
    	// Request code 0 with no flags means both widget providers share one PendingIntent for
    	// opening HomeActivity.
    	PendingIntent openApp=PendingIntent.getActivity(context,0, intent, 0);
    	//Add pendingintent launcher to the container layout
		views.setOnClickPendingIntent(R.id.widgetContainer, openApp);
		
		return views;
	}
	
	/**
	 * Asks this provider to redraw every placed instance, through the same action that the noon
	 * alarm uses.
	 */
	public static void sendUpdateBroadcast(Context context) {
		Intent updateIntent = new Intent(context, WidgetAProvider.class);
		updateIntent.setAction("com.altevan.sefira.actions.updatewidgeta");
		context.sendBroadcast(updateIntent);
	}
	
	/**
	 * Rebuilds the widget for the current moment and pushes one RemoteViews to every instance of
	 * this provider; a null manager or null ids are looked up here.
	 */
	public static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{	
		Resources r = context.getResources();
		if (appWidgetManager == null)
			appWidgetManager = AppWidgetManager.getInstance(context);
		
        RemoteViews rv;
        ComponentName cName = new ComponentName(context, WidgetAProvider.class);
		if (appWidgetIds == null)
			appWidgetIds = appWidgetManager.getAppWidgetIds(cName);
		
        int N = appWidgetIds.length;
        
        //don't update if there is no instance of the widget
    	if (N == 0)
    		return;
    	
    	// Before noon the clock is moved back 12 hours, so mornings still count as the previous
    	// calendar day. From noon on, the widget already shows the count for the coming night.
    	GregorianCalendar todayGreg = new GregorianCalendar();
    	if (todayGreg.get(Calendar.HOUR_OF_DAY) < 12)
    		todayGreg.add(Calendar.HOUR_OF_DAY, -12);
    	
    	HebrewDate today = HebrewCalendarConverter.toHebrewDate(todayGreg);
    	int year = today.year;
    	
    	// Name of the night for the current day of the week
    	String numDayStr = r.getString(WeekdayStrings.nightNameRes(
			todayGreg.get(Calendar.DAY_OF_WEEK)));
    	
    	// Omer day of the following day
    	todayGreg.add(Calendar.DATE, 1);
    	// The night's count belongs to the next Hebrew day, so the Omer day is taken from the date
    	// one day after the adjusted one. The weekday name above it was read before that shift.
    	int omerDay = HebrewCalendarConverter.omerDay(
    			HebrewCalendarConverter.toHebrewDate(todayGreg));
    	// omerDay returns 0 outside the count, so this is true only for days 1 to 49.
    	boolean inOmer = omerDay > 0 && omerDay <= 49;
    	
    	// The alternate layout is used outside the Omer, when the countdown is shown.
    	rv = createViews(context, !inOmer);

    	if (inOmer)
		{
    		// A missing nusach preference falls back to 0.
    		SharedPreferences prefs = context.getSharedPreferences(
    				"TizkorPrefs", Context.MODE_PRIVATE);
    		int nusach = prefs.getInt("nusach", 0);
			SharedPreferences sefirahPrefs = context.getSharedPreferences(
					"SefiraChart", Context.MODE_PRIVATE);
			String omerDayStr = Integer.toString(omerDay);
			// If the chart is for this year and this day has been marked complete...
			if (sefirahPrefs.getInt("lastYear", 0) == year
					&& sefirahPrefs.getBoolean(omerDayStr, false))
				// Add a "complete" icon next to date number
				rv.setTextViewText(R.id.sayNumber, omerDayStr + "\u2713");
			else
				rv.setTextViewText(R.id.sayNumber, omerDayStr);
			rv.setTextViewText(R.id.sayWhen, numDayStr);
			rv.setTextViewText(
					R.id.sayWhat,
					HomeActivity.stripNiqqud(OmerText.getHayomSentence(omerDay, r, nusach)));
			
		} else {
			HebrewDate sefiraDate = HebrewCalendarConverter.sefiraDate(today, true);
			int[] currentDate = HebrewCalendarConverter.toGregorianParts(sefiraDate);
			// Calendar months are 0-based, while toGregorianParts returns 1-based months.
			Calendar sefiraGreg = new GregorianCalendar(currentDate[0], currentDate[1] - 1, currentDate[2]);
			Calendar todayGregAbs = new GregorianCalendar();
			// Target midnight minus the current time, divided by one day and truncated toward
			// zero. For example, 2.5 days away shows 2.
			long daysTill = (sefiraGreg.getTimeInMillis() - todayGregAbs.getTimeInMillis()) / (1000 * 60 * 60 * 24);
			rv.setTextViewText(
					R.id.sayWhen, 
					daysTill > 1 ? "days until Sefira" : "day until Sefira");
			rv.setTextViewText(R.id.sayNumber, Long.toString(daysTill));
		}
    	
    	// Tell the AppWidgetManager to perform an update on the current app widget
    	appWidgetManager.updateAppWidget(cName, rv);
	}

	/**
	 * Uses the non-exact RTC alarm, which does not wake the device, so the refresh may run late.
	 * Request code 2831 and this action must match onDisabled, or the cancel there will miss this
	 * alarm.
	 */
	private void scheduleNextUpdate(Context context)
	{
		//Set up alarm to update the widget at the next noon
		AlarmManager m = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    	Calendar c = new GregorianCalendar();
    	//Noon today if it is still morning, otherwise noon tomorrow
    	if (c.get(Calendar.HOUR_OF_DAY) >= 12)
    		c.add(Calendar.DATE, 1);
    	// Only the hour is set, so the minutes and seconds of the current time are kept.
    	c.set(Calendar.HOUR_OF_DAY, 12);
    	Intent i = new Intent(context, WidgetAProvider.class);
    	i.setAction("com.altevan.sefira.actions.updatewidgeta");
    	PendingIntent p = PendingIntent.getBroadcast(context, 2831, i, PendingIntent.FLAG_UPDATE_CURRENT);
    	m.set(AlarmManager.RTC, c.getTimeInMillis(), p);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		AnalyticsHelper.sendEvent(context, "WidgetA", "Enabled");
		scheduleNextUpdate(context);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
	
	/**
	 * The alarm is rebuilt with the same component, action and request code so that cancel matches
	 * the one that scheduleNextUpdate set.
	 */
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// Cancel alarm
		AlarmManager m = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    	Intent i = new Intent(context, WidgetAProvider.class);
    	i.setAction("com.altevan.sefira.actions.updatewidgeta");
    	PendingIntent p = PendingIntent.getBroadcast(context, 2831, i, PendingIntent.FLAG_UPDATE_CURRENT);
    	m.cancel(p);
		AnalyticsHelper.sendEvent(context, "WidgetA", "Disabled");
	}
  
	@Override
    public void onReceive(Context context, Intent intent) {
    	
    	// Assumes every broadcast carries an action; a null action would throw here.
    	if (intent.getAction().equals("com.altevan.sefira.actions.updatewidgeta")) {
    		updateWidgets(context, null, null);
    		scheduleNextUpdate(context);
    	}
    	else
    		super.onReceive(context, intent);

    }
	
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// This branch is empty; updateWidgets returns early itself when no ids are given.
		if (appWidgetIds.length == 0) {
		}
		updateWidgets(context, appWidgetManager, appWidgetIds);
		scheduleNextUpdate(context);
    }

}
