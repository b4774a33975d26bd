/*
 * Chooses between newer and older framework calls by checking Build.VERSION.SDK_INT at runtime.
 * Calls to newer APIs go through separate classes, which are reached only after the version check
 * passes.
 */
package com.altevan.tizkor.sefira.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class CompatHelper {

	public static void restartActivity(final Activity activity) {
		// From API 11 the activity is recreated in place. Older versions finish it and start it
		// again with its original intent.
		if (Build.VERSION.SDK_INT >= 11) {
			CompatApi11.recreateActivity(activity);
		} else {
			Intent intent = activity.getIntent();
			activity.finish();
			activity.startActivity(intent);
		}
	}

	public static void scheduleAlarm(final AlarmManager alarm, final int type, final long triggerAtTime, final PendingIntent operation) {
		alarm.set(type, triggerAtTime, operation);
	}

	public static void notifyBackup(Context c) {
		if (Build.VERSION.SDK_INT >= 8) {
			BackupCompat.notifyBackupChanged(c);
		}
	}

	public static void commitEdits(SharedPreferences.Editor edit) {
		// From API 9, apply() writes the preferences in the background; older versions use
		// commit(), which writes synchronously.
		if (Build.VERSION.SDK_INT >= 9) {
			EditorCompat.applyEdits(edit);
		} else
			edit.commit();
	}

}
