/*
 * Shows the 49 omer days as a list or a grid, with each tick stored as a boolean keyed by day
 * number in the SefiraChart preferences. populateChart finds today's omer day and the due omer
 * day, moving the clock back 12 hours before noon. It wipes the marks when the stored year differs
 * from the current Hebrew year, then builds an adapter over the shared ChartSelection. Every
 * change made by onItemClick, toggleDay or markDaysUpTo is followed by an adapter refresh, update
 * broadcasts to both widget providers and a backup notice. The layout choice is kept in
 * TizkorPrefs under chartMode and can be switched from the menu.
 */
package com.altevan.tizkor.sefira.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.altevan.tizkor.sefira.HebrewCalendarConverter;
import com.altevan.tizkor.sefira.HebrewDate;
import com.altevan.tizkor.sefira.WeekdayStrings;
import com.altevan.tizkor.sefira.WidgetAProvider;
import com.altevan.tizkor.sefira.WidgetBProvider;
import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;
import com.altevan.tizkor.sefira.core.CompatHelper;
import com.altevan.tizkor.sefira.fragments.FutureCheckDialog;
import com.altevan.tizkor.sefira.fragments.LongPressDialog;
import com.altevan.tizkor.sefira.lite.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The Chart
 */
public class ChartActivity extends ThemedActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	/**
	 * Holds the marks as booleans under keys "1" to "49" plus the int lastYear, and is assigned in
	 * onCreate before any view setup reads it.
	 */
	SharedPreferences chartPrefs;
	/**
	 * populateChart and onPrepareOptionsMenu treat a non-null listView as list mode and otherwise
	 * use gridView.
	 */
	private ListView listView;
	private GridView gridView;
	/**
	 * dueDay holds tomorrow's omer day and todayDay holds today's when the count is already due,
	 * otherwise 0.
	 */
	private final ChartSelection range = new ChartSelection();

	/**
	 * Hebrew year of the adjusted date, used for the yearly reset and in analytics labels.
	 */
	int currentYear;

	private ChartDayAdapter adapter;
	
	/**
	 * Must run after every setContentView, because the view references and the adapter belong to
	 * the layout just inflated.
	 */
	private void setupViews() {
		listView = (ListView)findViewById(R.id.chartList);
		if(listView != null) {
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
		}
		gridView = (GridView)findViewById(R.id.chartGrid);
		if(gridView != null) {
			gridView.setOnItemClickListener(this);
			gridView.setOnItemLongClickListener(this);
		}
		populateChart();
	}
	
	private void populateChart() {
		boolean todayIsSefira = true;
		Calendar cal = new GregorianCalendar();

		// At 9:00 the date used becomes 21:00 of the previous day, and todayDay is later left at 0
		// because the count is not yet due.
		if(cal.get(Calendar.HOUR_OF_DAY) < 12) { // before noon, count from the previous day
			todayIsSefira = false;
			cal.add(Calendar.HOUR_OF_DAY, -12);
		}
		final HebrewDate today = HebrewCalendarConverter.toHebrewDate(cal);
		currentYear = today.year;
		final int gregorianYear = cal.get(Calendar.YEAR);
		final int todayOmerDay = HebrewCalendarConverter.omerDay(today);

		// Adding one day to the possibly shifted time gives the due day, so at 9:00 on a date this
		// lands on 21:00 of that same date.
		cal.add(Calendar.DATE, 1);
		final int realTomorrow = HebrewCalendarConverter.omerDay( HebrewCalendarConverter.toHebrewDate(cal) );
		final ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			actionBar.setTitle(R.string.label_chart);
			actionBar.setSubtitle(currentYear + " / " + gregorianYear);
		}
		else
			setTitle(getString(R.string.label_chart) + " " + currentYear);
		range.dueDay=realTomorrow;
		if(todayIsSefira)
			range.todayDay=todayOmerDay;
		else
			range.todayDay=0;

		final int firstWeekday = HebrewCalendarConverter.dayOfWeek(new HebrewDate(currentYear, 1, 15));

		// A missing lastYear reads as 0, so the first run also clears an empty store and records
		// the year. After that, marks survive only within one Hebrew year.
		if(chartPrefs.getInt("lastYear", 0) != currentYear) { //clearChart
			AnalyticsHelper.sendEventWithLabel(this, "Chart", "Auto Year Clear",
					"From " + chartPrefs.getInt("lastYear", 0) + " to "+ currentYear);
			final SharedPreferences.Editor ed = chartPrefs.edit();
			// clear() also removes lastYear, so it is written again in the same edit before the
			// single commit.
			ed.clear();
			ed.putInt("lastYear", currentYear);
			CompatHelper.commitEdits(ed);
		}


		// Position p in the adapter holds omer day p + 1, the mapping that onItemClick and
		// onItemLongClick rely on.
		final ChartDay[] days = new ChartDay[49];
		for(int day = 1; day <= 49; day++) {
			final ChartDay entry = new ChartDay();
			entry.omerDay = day;
			entry.label = Integer.toString(day);
			days[day-1] = entry;
		}

		if(listView != null) {
			adapter = new ChartDayAdapter(this, R.layout.chart_item, days, firstWeekday, range);
			listView.setAdapter(adapter);
			// Scrolls so that the day before today leads the view: with todayOmerDay 10 this
			// selects position 8, which is day 9.
			listView.setSelection(todayOmerDay - 2);
		} else {
			adapter = new ChartDayAdapter(this, R.layout.chart2_item, days, firstWeekday, range);
			gridView.setAdapter(adapter);
			gridView.setSelection(todayOmerDay - 2);
		}

	}

	final void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Flips one day without the future-day check; the widgets are refreshed and the backup told
	 * after every change.
	 */
	public void toggleDay(final int day) {
		final String dayNo = Integer.toString(day);
		final boolean value = ! chartPrefs.getBoolean(dayNo, false);
		final SharedPreferences.Editor ed = chartPrefs.edit();
		ed.putBoolean(dayNo, value);
		CompatHelper.commitEdits(ed);

		adapter.notifyDataSetChanged();
		if(value)
			AnalyticsHelper.sendEventWithLabel(this, "Chart", "Count " + currentYear, Integer.toString(day));
		
		WidgetAProvider.sendUpdateBroadcast(this); //Refresh widgets
		WidgetBProvider.sendUpdateBroadcast(this);
		WeekdayStrings.notifyBackup(this);
	}
	
	/**
	 * Sets days 1 through selectedDay in one commit and leaves later days untouched. A selectedDay
	 * below 1 writes nothing but still refreshes and broadcasts.
	 */
	public void markDaysUpTo(final int selectedDay) {
		final SharedPreferences.Editor ed = chartPrefs.edit();
		for(int day = 1; day <= selectedDay; day++) {
			final String dayNo = Integer.toString(day);
			ed.putBoolean(dayNo, true);
		}
		CompatHelper.commitEdits(ed);

		adapter.notifyDataSetChanged();
		
		WidgetAProvider.sendUpdateBroadcast(this); //Refresh widgets
		WidgetBProvider.sendUpdateBroadcast(this);
		WeekdayStrings.notifyBackup(this);
	}
	
	/**
	 * PreviewActivity clamps count to 1–49, so an out-of-range day opens on day 1.
	 */
	public void openPreview(final int selectedDay) {
		final Intent guide = new Intent(ChartActivity.this, PreviewActivity.class);
		guide.putExtra("count", selectedDay);
		startActivity(guide);
	}
	

	/**
	 * Called when the activity is first created. 
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsHelper.initTracker(this);
		// chartMode is read before setContentView because it picks the layout, and any value other
		// than 1 gives the list.
		prefs = getSharedPreferences("TizkorPrefs", 0);
        
        if(prefs.getInt("chartMode",0) == 1) setContentView(R.layout.chart2); //check if grid layout is enabled
        else setContentView(R.layout.chart);

		// chartPrefs must be assigned before setupViews, since populateChart reads it and may
		// clear it.
		chartPrefs = getSharedPreferences("SefiraChart", 0);
		setupViews();
	    final ActionBar actionBar = getSupportActionBar();
	    if(actionBar!=null)
	    	actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Builds the dialogs requested through showDialog: 1 confirms clearing the chart and 2 is the
	 * congratulations dialog. Any other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null; 
		switch(id) {

		case 1: // clear chart confirmation
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getText(R.string.delConf))
			     .setCancelable(true)
			     .setPositiveButton(R.string.yes, new ClearChartConfirmListener(this))
			     .setNegativeButton(R.string.no, new ClearChartCancelListener(this));
			dialog=builder.create();
			break;
			
		case 2:
			dialog=HomeActivity.createCongratsDialog(this);
			break;
		default: break;
		}

		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.chart, menu);
		return true;
	}
	
	/**
	 * Flips the tapped day's mark, except that marking a day later than the due day opens a
	 * confirmation instead, while unmarking is always allowed. With dueDay 12, tapping unmarked
	 * day 14 asks first, and tapping marked day 14 unmarks it.
	 */
	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		final int selectedDay = position + 1;
		final String dayNo = Integer.toString(selectedDay);
		final boolean oldValue = chartPrefs.getBoolean(dayNo, false);

		if((! oldValue) && (selectedDay > range.dueDay)) { // future day: ask for confirmation
			FutureCheckDialog.newInstance(selectedDay).show(getSupportFragmentManager(), "dialog");
		} else {
			final SharedPreferences.Editor ed = chartPrefs.edit();
			final boolean value = ! oldValue;
			ed.putBoolean(dayNo, value);
			CompatHelper.commitEdits(ed);

			adapter.notifyDataSetChanged();
			if(value)
				AnalyticsHelper.sendEventWithLabel(this, "Chart", "Count " + currentYear, Integer.toString(selectedDay));
			// The congratulations dialog appears only when day 49 is marked while day 49 is the
			// one due.
			if(selectedDay == 49 && range.dueDay == 49 && value)
				showDialog(2);
			
			WidgetAProvider.sendUpdateBroadcast(this); //Refresh widgets
			WidgetBProvider.sendUpdateBroadcast(this);
			WeekdayStrings.notifyBackup(this);
		}
	}

	/**
	 * notYetDue tells the dialog whether the held day lies after the due day. Returning true
	 * consumes the long press, so no click follows.
	 */
	@Override
	public boolean onItemLongClick(final AdapterView parent, final View view, final int position, final long id) {
		final int selectedDay = position + 1;
		final boolean notYetDue = selectedDay > range.dueDay;

		LongPressDialog.newInstance(selectedDay, notYetDue).show(getSupportFragmentManager(), "dialog");
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean done = true;
		final int selected = item.getItemId();
		// Switching layouts re-inflates and rebuilds the views and adapter, stores the mode, then
		// invalidates the menu so onPrepareOptionsMenu swaps the grid and list items.
		if(selected == R.id.itemGrid) {
        	setContentView(R.layout.chart2);
    		setupViews();
    		CompatHelper.commitEdits(prefs.edit().putInt("chartMode", 1));
    		AnalyticsHelper.sendEventWithLabel(this, "Chart", "Switch Layout", "Grid Layout");
    		supportInvalidateOptionsMenu();
		}
		else if(selected == R.id.itemList) {
        	setContentView(R.layout.chart);
    		setupViews();
    		CompatHelper.commitEdits(prefs.edit().putInt("chartMode", 0));
    		AnalyticsHelper.sendEventWithLabel(this, "Chart", "Switch Layout", "List Layout");
    		supportInvalidateOptionsMenu();
		}
		else if(selected == android.R.id.home) {
			 finish();
		}
		else if(selected == R.id.itemClear) { 
			showDialog(1);
			AnalyticsHelper.sendEventWithLabel(this, "UI Action", "Menu Press", "Clear Chart");
		} else if(selected == R.id.itemPreview) {
			AnalyticsHelper.sendEventWithLabel(this, "UI Action", "Menu Press", "Preview");
			openPreview(range.dueDay);
		} else
			done = super.onOptionsItemSelected(item);

		return done;
	}
	
	/**
	 * Only the item for the mode not currently in use is shown, judged by whether a list view was
	 * found.
	 */
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		if(listView != null) {
			menu.findItem(R.id.itemGrid).setVisible(true);
			menu.findItem(R.id.itemList).setVisible(false);
		} else {
			menu.findItem(R.id.itemGrid).setVisible(false);
			menu.findItem(R.id.itemList).setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(applyThemeChange()) return;
	}
	
	/**
	 * startTracking here is paired with stopTracking in onStop.
	 */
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
