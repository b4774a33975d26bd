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
import com.altevan.tizkor.sefira.lite.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * App widget provider for layout 'b': the same schedule as layout 'a', but it shows only the
 * number and the night name, with no Hayom sentence.
 */
public class WidgetBProvider extends AppWidgetProvider {

	/**Set common onClick intent for widget layout 'b'
	 * 
	 * @param context
	 * @param countdown true to use the alternate layout, which shows the countdown
	 * @return RemoteViews
	 */
	public static RemoteViews createViews(Context context, boolean countdown) {
		RemoteViews views;
		views = new RemoteViews(context.getPackageName(), countdown ? R.layout.widg_b_alt : R.layout.widg_b);
		
		//Create pendingintent for opening app
    	Intent intent = new Intent(context,HomeActivity.class);
    	// Request code 0 with no flags means both widget providers share one PendingIntent for
    	// opening HomeActivity.
    	PendingIntent openApp=PendingIntent.getActivity(context,0, intent, 0);
    	//Add pendingintent launcher to the container layout
		views.setOnClickPendingIntent(R.id.widgetContainer, openApp);
		
		return views;
	}
	
	public static void sendUpdateBroadcast(Context context) {
		Intent updateIntent = new Intent(context, WidgetBProvider.class);
		updateIntent.setAction("com.altevan.sefira.actions.updatewidgetb");
		context.sendBroadcast(updateIntent);
	}
	
	/**
	 * Same date logic as WidgetAProvider.updateWidgets: before noon it counts as the previous day,
	 * and the Omer day is taken for the following Hebrew day.
	 */
	public static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{	
		Resources r = context.getResources();
		if (appWidgetManager == null)
			appWidgetManager = AppWidgetManager.getInstance(context);
		
        RemoteViews rv;
        ComponentName cName = new ComponentName(context, WidgetBProvider.class);
		if (appWidgetIds == null)
			appWidgetIds = appWidgetManager.getAppWidgetIds(cName);
		
        int N = appWidgetIds.length;
        
        //don't update if there is no instance of the widget
    	if (N == 0)
    		return;
    	
    	// Before noon the clock is moved back 12 hours, so mornings still count as the previous
    	// calendar day.
    	GregorianCalendar todayGreg = new GregorianCalendar();
    	if (todayGreg.get(Calendar.HOUR_OF_DAY) < 12)
    		todayGreg.add(Calendar.HOUR_OF_DAY, -12);
    	
    	HebrewDate today = HebrewCalendarConverter.toHebrewDate(todayGreg);
    	int year = today.year;
    	
    	// Name of the night for the current day of the week
    	String numDayStr = r.getString(
    			WeekdayStrings.nightNameRes(todayGreg.get(Calendar.DAY_OF_WEEK)));
    	
    	// Moves to the next day so that the Omer day matches tonight's count. The weekday name was
    	// already read from the date before this shift.
    	todayGreg.add(Calendar.DATE, 1);
    	int omerDay = HebrewCalendarConverter.omerDay(
    			HebrewCalendarConverter.toHebrewDate(todayGreg));
    	
    	boolean inOmer = omerDay > 0 && omerDay <= 49;
    	
    	// The alternate layout is used outside the Omer, when the countdown is shown.
    	rv = createViews(context, !inOmer);

    	// In this layout the check mark goes after the night name, not after the number.
    	if (inOmer)
		{
			SharedPreferences sefirahPrefs = context.getSharedPreferences(
				"SefiraChart", Context.MODE_PRIVATE);
			String omerDayStr = Integer.toString(omerDay);
			// If the chart is for this year and this day has been marked complete...
			if (sefirahPrefs.getInt("lastYear", 0) == year
					&& sefirahPrefs.getBoolean(omerDayStr, false))
				// Add a "complete" icon next to the night name
				rv.setTextViewText(R.id.sayWhen, 
					numDayStr + "\u2713");
			else
				rv.setTextViewText(R.id.sayWhen, numDayStr);
			rv.setTextViewText(R.id.sayNumber, Integer.toString(omerDay));
		} else {
			HebrewDate sefiraDate = HebrewCalendarConverter.sefiraDate(today, true);
			int[] currentDate = HebrewCalendarConverter.toGregorianParts(sefiraDate);
			Calendar sefiraGreg = new GregorianCalendar(currentDate[0], currentDate[1] - 1, currentDate[2]);
			Calendar todayGregAbs = new GregorianCalendar();
			// Target midnight minus the current time, divided by one day and truncated toward
			// zero.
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
	 * Request code 2830 keeps this alarm separate from WidgetA's 2831. It must match the one in
	 * onDisabled.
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
    	Intent i = new Intent(context, WidgetBProvider.class);
    	i.setAction("com.altevan.sefira.actions.updatewidgetb");
    	PendingIntent p = PendingIntent.getBroadcast(context, 2830, i, PendingIntent.FLAG_UPDATE_CURRENT);
    	m.set(AlarmManager.RTC, c.getTimeInMillis(), p);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		AnalyticsHelper.sendEvent(context, "WidgetB", "Enabled");
		scheduleNextUpdate(context);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
	
	/**
	 * The alarm is rebuilt with the same component, action and request code so that cancel matches
	 * it.
	 */
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// Cancel alarm
		AlarmManager m = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    	Intent i = new Intent(context, WidgetBProvider.class);
    	i.setAction("com.altevan.sefira.actions.updatewidgetb");
    	PendingIntent p = PendingIntent.getBroadcast(context, 2830, i, PendingIntent.FLAG_UPDATE_CURRENT);
    	m.cancel(p);
		AnalyticsHelper.sendEvent(context, "WidgetB", "Disabled");
	}
  
	@Override
    public void onReceive(Context context, Intent intent) {
    	
    	// Assumes every broadcast carries an action; a null action would throw here.
    	if (intent.getAction().equals("com.altevan.sefira.actions.updatewidgetb")) {
    		updateWidgets(context, null, null);
    		scheduleNextUpdate(context);
    	}
    	else
    		super.onReceive(context, intent);

    }
	
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		if (appWidgetIds.length == 0) {
		}
		updateWidgets(context, appWidgetManager, appWidgetIds);
		scheduleNextUpdate(context);
    }

}
