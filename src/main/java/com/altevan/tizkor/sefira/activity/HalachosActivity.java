/*
 * Displays the activity_halachos layout with an up arrow in the action bar that closes the screen,
 * and starts and stops analytics tracking alongside the activity's own start and stop.
 */
package com.altevan.tizkor.sefira.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;
import com.altevan.tizkor.sefira.lite.R;

public class HalachosActivity extends ThemedActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_halachos);
		AnalyticsHelper.initTracker(this);
	    final ActionBar actionBar = getSupportActionBar();
	    if(actionBar != null)
	    	actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Only the home item is handled here, and anything else returns the superclass result.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean done = true;
		final int selected = item.getItemId();
		if(selected == android.R.id.home) {
			finish();
		} else {
			done = super.onOptionsItemSelected(item);
		}
		return done;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(applyThemeChange()) return;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsHelper.startTracking(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsHelper.stopTracking(this);
	}
	
}
