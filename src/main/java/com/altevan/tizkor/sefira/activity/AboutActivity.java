/*
 * Shows an About screen with HTML text from a raw resource, a version subtitle, and a line giving
 * whole years elapsed since a fixed instant. That line is hidden when the device clock is at or
 * before the instant. The menu offers rating, sharing and purchase, and each choice is logged
 * through AnalyticsHelper before it acts. Tracking starts in onStart and stops in onStop.
 */
package com.altevan.tizkor.sefira.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;
import com.altevan.tizkor.sefira.lite.R;

public class AboutActivity extends ThemedActivity implements View.OnClickListener {
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		AnalyticsHelper.initTracker(this);
		final TextView txtView = (TextView)findViewById(R.id.aboutTxt);
		txtView.setText(Html.fromHtml(HomeActivity.readRawResource(getResources(), R.raw.about, true)));
		// Links in the parsed HTML respond to taps only with LinkMovementMethod set, since
		// fromHtml alone just styles them.
		txtView.setMovementMethod(LinkMovementMethod.getInstance());
		final ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setSubtitle(getResources().getString(R.string.version) + " 1.9.7");
		}
		final long now = System.currentTimeMillis();
		// time elapsed since 1 April 2011 (UTC)
		final long age = now - 1301616000000L;
		final TextView didYouKnow = (TextView)findViewById(R.id.didYouKnow);
		// A non-positive age means the clock is at or before the reference instant, so the line is
		// removed from the layout rather than showing zero or a negative count.
		if(age > 0) {
			// milliseconds in a 365-day year
			final int years = (int)(age / 31536000000L);
			didYouKnow.setText(getResources().getString(R.string.did_you_know_1, years));
		} else {
			didYouKnow.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.about, menu);
		final MenuItem item = menu.findItem(R.id.itemPurchase);
		// The purchase item is forced visible whatever the menu resource declares, and the null
		// check covers a menu without that id.
		if(item != null) item.setVisible(true);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean done = true;
		final int selected = item.getItemId();
		if(selected == android.R.id.home) {
			finish();
		} else if(selected == R.id.itemRate) {
			AnalyticsHelper.sendEventWithLabel(this, "UI Action", "Menu Press", "Rate App");
			// The store link is built from the running app's own package name.
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
			startActivity(intent);
		} else if(selected == R.id.itemShare) {
			AnalyticsHelper.sendEventWithLabel(this, "UI Action", "Menu Press", "Share App");
			HomeActivity.shareApp(this);
		} else if(selected == R.id.itemPurchase) {
			AnalyticsHelper.sendEventWithLabel(this, "UI Action", "Menu Press", "Purchase App");
			HomeActivity.openPlayStore(this);
		} else {
			// Any unhandled item goes to the superclass, and its result becomes the return value.
			done = super.onOptionsItemSelected(item);
		}
		return done;
	}
	
	@Override
	public void onClick(final View v) {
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
