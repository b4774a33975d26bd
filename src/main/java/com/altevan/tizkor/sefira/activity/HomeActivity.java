/*
 * Shows the Omer count for the coming night on the home screen, or the number of days until
 * counting starts, and offers sharing, menus and dialogs. onCreate finds the views and starts the
 * ad request. Each onResume cancels a pending reminder reissue, then, unless applyThemeChange
 * returns true, recomputes tonight with showTonight and has SettingsApplier push the Hebrew font,
 * text size and niqqud choice back through applyPaint, applyFont and setNiqqud. showTonight stores
 * omerDay and year in fields that the share menu and shareSefira read later, so a share reflects
 * the last resume.
 */
package com.altevan.tizkor.sefira.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.altevan.hbook.BitmapFont;
import com.altevan.hbook.SimpleView;
import com.altevan.hbook.settings.SettingsApplier;
import com.altevan.hbook.settings.SettingsState;
import com.altevan.hbook.settings.SettingsTarget;
import com.altevan.tizkor.sefira.AlarmReceiver;
import com.altevan.tizkor.sefira.HebrewCalendarConverter;
import com.altevan.tizkor.sefira.HebrewDate;
import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;
import com.altevan.tizkor.sefira.core.AdLoadTask;
import com.altevan.tizkor.sefira.core.CompatApi11;
import com.altevan.tizkor.sefira.core.OmerText;
import com.altevan.tizkor.sefira.lite.R;
import com.altevan.tizkor.sefira.widgets.AdData;
import com.altevan.tizkor.sefira.widgets.AdView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The home screen: tonight's count, or the days until the next count, with the house ad below.
 */
public class HomeActivity extends ThemedActivity implements SettingsTarget {
	/** The running ad request; AdLoadTask clears it when it is done. */
	public AdLoadTask contentLoader;

	/**
	 * Handed to SettingsApplier through getState; one instance lives as long as the activity, so
	 * it carries what was applied from one resume to the next.
	 */
	private final SettingsState state = new SettingsState();
	private SimpleView leshemView, tonightView, tonightMidahView, rachmeiView;
	private TextView kavanosView, englishView, transliteratedView;
	private AdView adView;
	/**
	 * Written by showTonight on each resume that gets past the theme check; showTonight treats
	 * only 1 to 49 as inside the count.
	 */
	private int omerDay;
	/**
	 * Hebrew year of the day showTonight computed; shareSefira compares it with the chart's
	 * lastYear.
	 */
	private int year;

	/**
	 * A raw resource as UTF-8 text, trimmed of surrounding white space when asked.
	 */
	public static String readRawResource(Resources res, int id, boolean trim) {
		// The bytes are gathered whole before decoding, so a multi-byte UTF-8 character split
		// across two 1024-byte reads still decodes correctly.
		InputStream in = res.openRawResource(id);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			String text = out.toString("UTF-8");
			return trim ? text.trim() : text;
		} catch (IOException e) {
			// A read error yields an empty string instead of throwing.
			return "";
		} finally {
			// The stream is closed on success and on error alike, and a failure to close is
			// ignored because the result is already settled.
			try { in.close(); } catch (IOException ignored) {}
		}
	}

	public static String stripNiqqud(CharSequence text) {
		return SimpleView.stripNiqqud(text).toString();
	}

	/**
	 * The store page address is built from the package name, and both openPlayStore and shareApp
	 * use it.
	 */
	private static String storeLink(Activity activity) {
		return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
	}

	public static void openPlayStore(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(activity))));
	}

	public static void shareApp(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// share_app is a format string that receives the store address.
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app, storeLink(activity)));
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.label_share)));
	}

	/**
	 * Each of the three buttons gets its own listener, and every listener holds the activity.
	 */
	public static Dialog createCongratsDialog(Activity activity) {
		return new AlertDialog.Builder(activity)
				.setMessage(R.string.congrats)
				.setPositiveButton(R.string.okay, new EndOkayListener(activity))
				.setNeutralButton(R.string.label_rate, new RateAppListener(activity))
				.setNegativeButton(R.string.label_add_calendar, new AddToCalendarListener(activity))
				.create();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		AnalyticsHelper.initTracker(this);

		leshemView = (SimpleView) findViewById(R.id.leshem);
		tonightView = (SimpleView) findViewById(R.id.tonight);
		tonightMidahView = (SimpleView) findViewById(R.id.tonightMidah);
		rachmeiView = (SimpleView) findViewById(R.id.rachmei);
		kavanosView = (TextView) findViewById(R.id.kavanos);
		englishView = (TextView) findViewById(R.id.tonightEnglish);
		transliteratedView = (TextView) findViewById(R.id.tonightTransliterated);
		adView = (AdView) findViewById(R.id.footer);

		// Started once per creation with the default locale's language code, for example "en", so
		// the ad request is not repeated on each resume.
		contentLoader = new AdLoadTask(this);
		CompatApi11.executeTask(contentLoader, Locale.getDefault().getLanguage());
	}

	/**
	 * Tonight as the chart and the widgets see it: before noon the previous day counts, and the
	 * night's Omer day is that of the following date.
	 */
	private void showTonight() {
		Resources res = getResources();
		// Before noon the clock moves back 12 hours, so 09:00 on a Monday is read as 21:00 on
		// Sunday; after noon the date stays. The step below then adds a day. As a result Sunday
		// evening and Monday morning both yield Monday's Omer day, and Monday afternoon yields
		// Tuesday's.
		Calendar cal = new GregorianCalendar();
		if (cal.get(Calendar.HOUR_OF_DAY) < 12)
			cal.add(Calendar.HOUR_OF_DAY, -12);
		HebrewDate today = HebrewCalendarConverter.toHebrewDate(cal);
		year = today.year;
		cal.add(Calendar.DATE, 1);
		omerDay = HebrewCalendarConverter.omerDay(HebrewCalendarConverter.toHebrewDate(cal));

		// The nusach value gates the extra prayers: leshem shows only when it is at most 1 and
		// rachmei only when it is at most 2, and both also need the count to be on.
		int nusach = prefs.getInt("nusach", 0);
		boolean inOmer = omerDay > 0 && omerDay <= 49;
		boolean leshem = inOmer && prefs.getBoolean("leshem", true) && nusach <= 1;
		boolean rachmei = inOmer && prefs.getBoolean("rachmei", false) && nusach <= 2;
		boolean kavanos = inOmer && prefs.getInt("kav", 0) == 1;
		boolean translate = inOmer && prefs.getBoolean("tra", false);

		leshemView.setVisibility(leshem ? View.VISIBLE : View.GONE);
		leshemView.setText(res.getString(R.string.leshem_yichud));
		rachmeiView.setVisibility(rachmei ? View.VISIBLE : View.GONE);
		rachmeiView.setText(res.getString(R.string.harachaman));
		tonightView.setVisibility(inOmer ? View.VISIBLE : View.GONE);
		tonightMidahView.setVisibility(inOmer ? View.VISIBLE : View.GONE);
		kavanosView.setVisibility(kavanos ? View.VISIBLE : View.GONE);
		transliteratedView.setVisibility(translate ? View.VISIBLE : View.GONE);
		// The English line stays visible outside the count, where it carries the days-until text,
		// and inside the count only when the transliteration setting is on.
		englishView.setVisibility(inOmer && !translate ? View.GONE : View.VISIBLE);

		if (inOmer) {
			tonightView.setText(OmerText.getHayomSentence(omerDay, res, nusach));
			tonightMidahView.setText(OmerText.getSefiraTitle(omerDay, res));
			if (kavanos)
				kavanosView.setText(OmerText.getKlam(omerDay, res) + " " + OmerText.getKpasLetter(omerDay, res)
						+ " " + OmerText.getKanaText(omerDay, res));
			englishView.setText(OmerText.getOmerDescription(omerDay, res, nusach));
			transliteratedView.setText(OmerText.getHayomEnglish(omerDay, res, nusach));
		} else {
			// Outside the count, sefiraDate gives the Hebrew date counting starts from today. Its
			// Gregorian parts come back with a 1-based month, hence the minus one for Calendar.
			HebrewDate sefiraDate = HebrewCalendarConverter.sefiraDate(today, true);
			int[] parts = HebrewCalendarConverter.toGregorianParts(sefiraDate);
			Calendar sefiraGreg = new GregorianCalendar(parts[0], parts[1] - 1, parts[2]);
			// The milliseconds to that date's local midnight are divided by one day and truncated.
			// A date 36 hours away reads as 1 day, and anything under 24 hours reads as 0.
			long daysTill = (sefiraGreg.getTimeInMillis() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24);
			englishView.setText(res.getString(R.string.days_until, daysTill));
		}
	}

	/**
	 * Shares tonight's count; the night name comes first when given, and the chosen parts follow.
	 */
	public void shareSefira(int year, String dayOfWeek, boolean doInsight, boolean doChartData, boolean doHebPrefix) {
		// omerDay comes from the last showTonight, while year comes in as an argument.
		Resources res = getResources();
		int nusach = prefs.getInt("nusach", 0);
		StringBuilder sb = new StringBuilder();
		if (dayOfWeek != null)
			sb.append(dayOfWeek).append(": ");
		sb.append(OmerText.getOmerDescription(omerDay, res, nusach));
		if (doHebPrefix)
			sb.append('\n').append(OmerText.getHayomSentence(omerDay, res, nusach));
		if (doInsight)
			sb.append('\n').append(OmerText.getSefiraTitle(omerDay, res));
		if (doChartData) {
			SharedPreferences chart = getSharedPreferences("SefiraChart", 0);
			int counted = 0;
			// Chart ticks count only when the chart's lastYear matches the given year; otherwise 0
			// is shared. Ticks are booleans keyed by the day number as text and are summed from
			// day 1 through tonight. For example, with days 1, 2 and 4 ticked on day 5,
			// share_counted gets 3 and 5.
			if (chart.getInt("lastYear", 0) == year) {
				for (int day = 1; day <= omerDay; day++) {
					if (chart.getBoolean(Integer.toString(day), false))
						counted++;
				}
			}
			sb.append('\n').append(res.getString(R.string.share_counted, counted, omerDay));
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
		// The analytics event is labelled with the day number and is sent before the chooser
		// opens.
		AnalyticsHelper.sendEventWithLabel(this, "UI Action", "Share", Integer.toString(omerDay));
		startActivity(Intent.createChooser(intent, res.getString(R.string.label_share)));
	}

	public void setAdData(AdData data) {
		// A disabled ad leaves the footer as it was.
		if (data.isEnabled())
			adView.setAd(data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int selected = item.getItemId();
		if (selected == R.id.itemChart) {
			startActivity(new Intent(this, ChartActivity.class));
		} else if (selected == R.id.itemSettings) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else if (selected == R.id.itemHalachos) {
			startActivity(new Intent(this, HalachosActivity.class));
		} else if (selected == R.id.itemAbout) {
			startActivity(new Intent(this, AboutActivity.class));
		} else if (selected == R.id.itemShare) {
			// All three share choices start checked. The positive button's listener gets omerDay
			// and year as they stand when the dialog opens.
			new AlertDialog.Builder(this)
					.setTitle(R.string.share_title)
					.setMultiChoiceItems(R.array.share_items, new boolean[] { true, true, true },
							new HomeMultiChoiceListener(this))
					.setPositiveButton(R.string.label_share, new HomeDaySelectListener(this, omerDay, year))
					.setNegativeButton(R.string.cancel, new HomeCancelListener(this))
					.show();
		} else {
			// Only unknown items go to the superclass; each handled item returns true below.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A reminder tapped open is taken as seen: it is not posted again.
		AlarmReceiver.cancelReissue(this);
		// When applyThemeChange returns true, the rest of resume is skipped, so tonight and the
		// font settings are not refreshed on that pass.
		if (applyThemeChange()) return;
		showTonight();
		// Runs after showTonight, so the font, size and niqqud settings land on views that already
		// hold tonight's text.
		SettingsApplier.apply(this, this, prefs, OmerText.settings);
		// The flag is cleared as well as set, so turning the screen setting off takes effect on
		// the next resume.
		if (prefs.getBoolean("screen", false))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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

	@Override
	public SettingsState getState() {
		return state;
	}

	@Override
	public void applyPaint(TextPaint paint, int size) {
		// Only the four SimpleViews take the Hebrew paint or bitmap font; the plain TextViews
		// follow only the size, through setTextSizes.
		leshemView.setFont(paint);
		tonightView.setFont(paint);
		tonightMidahView.setFont(paint);
		rachmeiView.setFont(paint);
		setTextSizes(size);
	}

	@Override
	public void applyFont(BitmapFont font, int size) {
		leshemView.setFont(font);
		tonightView.setFont(font);
		tonightMidahView.setFont(font);
		rachmeiView.setFont(font);
		setTextSizes(size);
	}

	private void setTextSizes(int size) {
		// The int size widens to float, which TextView.setTextSize reads as scaled pixels.
		kavanosView.setTextSize(size);
		englishView.setTextSize(size);
		transliteratedView.setTextSize(size);
	}

	@Override
	public void setNiqqud(boolean withNiqqud) {
		// Niqqud applies to the Hebrew views only; the kavanos and English lines keep their text
		// as set.
		leshemView.setNiqqud(withNiqqud);
		tonightView.setNiqqud(withNiqqud);
		tonightMidahView.setNiqqud(withNiqqud);
		rachmeiView.setNiqqud(withNiqqud);
	}
}
