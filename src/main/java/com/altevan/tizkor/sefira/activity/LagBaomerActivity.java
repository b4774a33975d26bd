/*
 * Shows the pages of a SongPagerAdapter in a ViewPager with one action-bar tab per page. Picking a
 * tab moves the pager, and page changes go to a LagBaomerActionBarListener that holds the same
 * action bar. Tabs are added in adapter order, which makes a tab's position equal its page index.
 * Analytics tracking follows onStart and onStop.
 */
package com.altevan.tizkor.sefira.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;
import com.altevan.tizkor.sefira.lite.R;

public class LagBaomerActivity extends ThemedActivity implements ActionBar.TabListener {
	
	private ViewPager pager;
	private SongPagerAdapter pagerAdapter;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lag);
		AnalyticsHelper.initTracker(this);
		final ActionBar actionBar = getSupportActionBar();
		// The support action bar is used without a null check, so the theme must supply one for
		// tab navigation.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		pagerAdapter = new SongPagerAdapter(getSupportFragmentManager());
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new LagBaomerActionBarListener(this, actionBar));
		final int items = pagerAdapter.getCount();
		// Adds one tab per adapter page, each titled from getPageTitle and all sharing this
		// activity as their listener.
		for(int i = 0; i < items; i++) {
			actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(this));
		}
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
	public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction ft) {
		// The tab position is used directly as the pager index, relying on the tab order set up in
		// onCreate.
		pager.setCurrentItem(tab.getPosition());
	}
	
	/**
	 * Unselecting and reselecting a tab need no action.
	 */
	@Override
	public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
	}
	
	@Override
	public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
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
