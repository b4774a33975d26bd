/*
 * Holds calls to framework methods added in API 11. CompatHelper reaches this class only after
 * checking that the device runs API 11 or later.
 */
package com.altevan.tizkor.sefira.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

@TargetApi(11)
public class CompatApi11 {
	public static void recreateActivity(final Activity activity) {
		activity.recreate();
	}

	public static void setViewAlpha(final View view, final float alpha) {
		view.setAlpha(alpha);
	}

	public static void executeTask(final AdLoadTask adLoadTask, final String url) {
		// Runs the task on the shared thread pool, not the serial default. The url is passed as
		// its single parameter, and the array is cast to Object[] so it counts as the whole
		// varargs list.
		adLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) new String[] { url });
	}
}
