/*
 * Pages through previews of the 49 days in a ViewPager and keeps the screen title naming the day
 * shown. The starting day arrives as the count intent extra, and the page index is always the day
 * minus one.
 */
package com.altevan.tizkor.sefira.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;
import com.altevan.tizkor.sefira.lite.R;

public class PreviewActivity extends ThemedActivity implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private PreviewPagerAdapter pagerAdapter;

	/**
	 * The title comes from the preview_num format string filled with the day number.
	 */
	private void setPreviewTitle(final int day) {
		setTitle(getString(R.string.preview_num, day));
	}
	
	@Override
	public void onPageSelected(final int position) {
		// Page positions are zero-based, so position 0 shows as day 1.
		setPreviewTitle(position + 1);
	}
	
	@Override
	public void onPageScrollStateChanged(final int arg0) {
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		AnalyticsHelper.initTracker(this);
	    final ActionBar actionBar = getSupportActionBar();
	    if(actionBar != null)
	    	actionBar.setDisplayHomeAsUpEnabled(true);
	    // A missing extra reads as 0. That value, and any value outside 1–49, falls back to day 1,
	    // so 0 and 50 both open on the first page.
	    int day = getIntent().getIntExtra("count", 0);
	    if((day < 1) || (day > 49)) {
	    	day = 1;
	    }
	    // The title is set up front so it is correct before any page-selection callback arrives.
	    setPreviewTitle(day);
		pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(day- 1);
	}
	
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
	public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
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
