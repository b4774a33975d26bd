package com.altevan.tizkor.sefira.activity;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Refreshes the alarm setup screen's volume labels when the observed content changes.
 * */
class AlarmSetupObserver extends ContentObserver {
	/**
	 * The observer keeps a strong reference to the activity, so it must be unregistered before the
	 * activity is gone.
	 */
	final AlarmSetupActivity activity;
	
	AlarmSetupObserver(final AlarmSetupActivity activity, final Handler handler) {
		super(handler);
		this.activity = activity;
	}
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		// Called on the handler passed to the constructor, so the labels are updated on that
		// handler's thread.
		activity.updateVolumeLabels();
	}
}
