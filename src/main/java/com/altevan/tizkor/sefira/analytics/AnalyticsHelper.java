/*
 * Static helpers that send Google Analytics hits through one Tracker shared by the whole process,
 * created on first use from the the_tracker XML configuration. Every public method does nothing at
 * SDK level 8 or below, either through its own check or by delegating to a method that checks. The
 * activities here call initTracker in onCreate, startTracking in onStart and stopTracking in
 * onStop, and send events in between.
 */
package com.altevan.tizkor.sefira.analytics;

import android.app.Activity;
import android.content.Context;

import com.altevan.tizkor.sefira.lite.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.n;
import com.google.android.gms.analytics.o;
import com.google.android.gms.analytics.q;

/**
 * Owns all interaction with Google Analytics.
 */
public class AnalyticsHelper {
	
	/**
	 * Stays null until getTracker first runs, then is reused for the rest of the process.
	 */
	private static Tracker tracker = null;
	
	public static void startTracking(Activity activity) {
		if(android.os.Build.VERSION.SDK_INT > 8)
			GoogleAnalytics.a(activity.getApplicationContext()).a(activity);
	}
	public static void initTracker(Context context) {
		if(android.os.Build.VERSION.SDK_INT > 8)
			getTracker(context);
	}
	/**
	 * Delegates with newSession false, so the SDK check lives in sendScreenView.
	 */
	public static void sendScreen(Context context,
							  String pageTitle) {
		sendScreenView(context, pageTitle, false);
	}
	public static void sendEvent(Context context,
							  String category,
							  String action) {
		if(android.os.Build.VERSION.SDK_INT > 8)
			getTracker(context).a(new n()
				.a(category)
				.b(action)
				.a());
	}
	public static void sendEventWithLabel(Context context,
							  String category,
							  String action,
							  String label) {
		if(android.os.Build.VERSION.SDK_INT > 8)
			getTracker(context).a(new n()
				.a(category)
				.b(action)
				.c(label)
				.a());
	}
	public static void sendTiming(Context context,
							  String category,
							  String action,
							  String name,
							  long value) {
		if(android.os.Build.VERSION.SDK_INT > 8)
			getTracker(context).a(new q()
				.b(category)
				.a(action)
				.c(name)
				.a(value)
				.a());
	}
	public static void sendScreenView(Context context,
	          String pageTitle,
	          boolean newSession) {
		if(android.os.Build.VERSION.SDK_INT > 8)
			getTracker(context).a(new o()
				.a(pageTitle)
				.a(newSession)
				.a());
	}
	/**
	 * The first call builds the tracker from its argument's application context. Later calls
	 * return the cached tracker whatever context they pass.
	 */
	private static Tracker getTracker(Context context) {
		if(tracker != null) return tracker;
		tracker = GoogleAnalytics.a(context.getApplicationContext())
				.a(R.xml.the_tracker);
		return tracker;
	}
	public static void stopTracking(Activity activity) {
		if(android.os.Build.VERSION.SDK_INT > 8)
			GoogleAnalytics.a(activity.getApplicationContext()).c(activity);
	}
}
