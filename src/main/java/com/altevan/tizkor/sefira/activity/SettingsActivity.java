/*
 * Builds the settings screen from stored preferences and keeps those preferences in step with its
 * controls. onCreate reads each key, checks the matching control and attaches this activity as the
 * click, checkbox and radio-group listener. The three handlers then branch on the view or group id
 * to choose the key and value to write. Two font renderers share the screen: "fm" picks which size
 * panel is visible, "cfs" holds the custom size, "sfs" holds the system size, and readFontSize
 * returns whichever applies. The static migratePreferences upgrades stored settings from version 1
 * to 2, and updateNusachOptions enables the leshem and rachmei boxes by the chosen nusach.
 */
package com.altevan.tizkor.sefira.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.altevan.hbook.BitmapFont;
import com.altevan.tizkor.sefira.WeekdayStrings;
import com.altevan.tizkor.sefira.WidgetAProvider;
import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;
import com.altevan.tizkor.sefira.core.CompatHelper;
import com.altevan.tizkor.sefira.lite.R;

/**
 * Settings screen: each control writes its own preference key as soon as it changes and then
 * tells the backup, so there is no save step and leaving the screen loses nothing.
 */
public class SettingsActivity extends ThemedActivity implements View.OnClickListener, 
			CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Size panels for the two renderers. updateRenderer makes exactly one visible when fm is 0 or
	 * 1, and leaves both as they are for any other value.
	 */
	private View customOptions;
	private View systemOptions;
	
	/**
	 * Custom-renderer size buttons; onClick writes 26, 30, 34 and 52 to cfs for them, in this
	 * order.
	 */
	private ImageButton sizeMedButton;
	private ImageButton sizeMedP1Button;
	private ImageButton sizeMedP2Button;
	private ImageButton sizeLarButton;

	/**
	 * System-renderer size views; onClick writes 18, 22, 26, 30 and 34 to sfs for them.
	 */
	private View sizeT18View;
	private View sizeT22View;
	private View sizeT26View;
	private View sizeT30View;
	private View sizeT34View;
	
	/**
	 * niqqudBox, leshemYichudBox and rachmeiBox are changed again after onCreate by updateRenderer
	 * and updateNusachOptions; the other boxes are only set up in onCreate.
	 */
	private CheckBox niqqudBox;
	private CheckBox kavanosBox;
	private CheckBox keepScreenOnBox;
	private CheckBox leshemYichudBox;
	private CheckBox rachmeiBox;
	private CheckBox translateBox;
	
	/**
	 * Only fm 1 gives the system size (sfs, default 18); any other fm, including 0, gives the
	 * custom size (cfs, default 26). For example, fm 1 with nothing stored returns 18.
	 */
	static public int readFontSize(final int fm, final SharedPreferences prefs) {
		return fm==1 ? prefs.getInt("sfs", 18) : prefs.getInt("cfs", 26);
	}
	
	/**
	 * Gives the selected background to the button matching id and the unselected one to the other
	 * three. Any id not listed, including sizeMed's own, falls to the last branch and selects
	 * sizeMed.
	 */
	private void highlightCustomSize(final int id) {
		if (id == R.id.sizeMedP1) {
			sizeMedButton.setBackgroundResource(R.drawable.bg_let_uns);
			sizeMedP1Button.setBackgroundResource(R.drawable.bg_let_sel);
			sizeMedP2Button.setBackgroundResource(R.drawable.bg_let_uns);
			sizeLarButton.setBackgroundResource(R.drawable.bg_let_uns);
		} else if (id == R.id.sizeMedP2) {
			sizeMedButton.setBackgroundResource(R.drawable.bg_let_uns);
			sizeMedP1Button.setBackgroundResource(R.drawable.bg_let_uns);
			sizeMedP2Button.setBackgroundResource(R.drawable.bg_let_sel);
			sizeLarButton.setBackgroundResource(R.drawable.bg_let_uns);
		} else if (id == R.id.sizeLar) {
			sizeMedButton.setBackgroundResource(R.drawable.bg_let_uns);
			sizeMedP1Button.setBackgroundResource(R.drawable.bg_let_uns);
			sizeMedP2Button.setBackgroundResource(R.drawable.bg_let_uns);
			sizeLarButton.setBackgroundResource(R.drawable.bg_let_sel);
		} else {
			sizeMedButton.setBackgroundResource(R.drawable.bg_let_sel);
			sizeMedP1Button.setBackgroundResource(R.drawable.bg_let_uns);
			sizeMedP2Button.setBackgroundResource(R.drawable.bg_let_uns);
			sizeLarButton.setBackgroundResource(R.drawable.bg_let_uns);
		}
	}
	
	/** 
	 * Upgrades the stored settings to the current settings version.
	 * */
	static public final void migratePreferences(final SharedPreferences prefs) {
		// No version and no nusach stored: there are no earlier settings, so just record the current version.
		if (!prefs.contains("ver") && !prefs.contains("nusach")) {
			final SharedPreferences.Editor edits = prefs.edit();
			// The current settings version; the same number appears again in the else branch, so
			// both must be raised together.
			final int sver = 2;
			edits.putInt("ver", sver);
			CompatHelper.commitEdits(edits);
		} else {
			// A stored nusach without ver counts as version 1, hence the default of 1. With ver 1
			// the migration runs; with ver 2 or higher nothing is written.
			final int cver = prefs.getInt("ver", 1);
			final int sver = 2;
			if (sver > cver) {
				final SharedPreferences.Editor edits = prefs.edit();
				// The converted nusach and the new ver share one editor and one commit, so ver
				// only reaches 2 together with the conversion.
				migrateNusach(prefs, edits, cver, sver);
				edits.putInt("ver", sver);
				CompatHelper.commitEdits(edits);			
			}
		}
	}
	
	private static void migrateNusach(final SharedPreferences prefs, final SharedPreferences.Editor edits, int cver, final int sver) {
		// Version 1 stored nusach values 10 and 11 for a nusach without leshem yichud;
		// split them into the plain nusach value and a separate leshem yichud boolean.
		if (cver == 1) { 
			// Nothing is written here; the caller commits the editor. A missing nusach reads as 0
			// and is left alone. For example, stored 11 becomes nusach 1 with leshem false, while
			// 2 stays 2 and leshem keeps its value.
			final int nusachId = prefs.getInt("nusach", 0);
			if (nusachId == 11) {
				edits.putBoolean("leshem", false); 
				edits.putInt("nusach", 1);
			} else if (nusachId == 10) {
				edits.putBoolean("leshem", false);
				edits.putInt("nusach", 0); 
			}
		}
	}

	/**
	 * Same pattern as highlightCustomSize across five views; any unmatched id selects sizeT18.
	 */
	private void highlightSystemSize(final int id) {
		if (id == R.id.sizeT22) {
			sizeT18View.setBackgroundResource(R.drawable.bg_let_uns);
			sizeT22View.setBackgroundResource(R.drawable.bg_let_sel);
			sizeT26View.setBackgroundResource(R.drawable.bg_let_uns);
			sizeT30View.setBackgroundResource(R.drawable.bg_let_uns);
			sizeT34View.setBackgroundResource(R.drawable.bg_let_uns);
		} else if (id == R.id.sizeT26) {
			sizeT18View.setBackgroundResource(R.drawable.bg_let_uns);
			sizeT22View.setBackgroundResource(R.drawable.bg_let_uns);
			sizeT26View.setBackgroundResource(R.drawable.bg_let_sel);
			sizeT30View.setBackgroundResource(R.drawable.bg_let_uns);
			sizeT34View.setBackgroundResource(R.drawable.bg_let_uns);
		} else if (id == R.id.sizeT30) {
			sizeT18View.setBackgroundResource(R.drawable.bg_let_uns);
			sizeT22View.setBackgroundResource(R.drawable.bg_let_uns);
			sizeT26View.setBackgroundResource(R.drawable.bg_let_uns);
			sizeT30View.setBackgroundResource(R.drawable.bg_let_sel);
			sizeT34View.setBackgroundResource(R.drawable.bg_let_uns);
		} else if (id == R.id.sizeT34) {
			sizeT18View.setBackgroundResource(R.drawable.bg_let_uns);
			sizeT22View.setBackgroundResource(R.drawable.bg_let_uns);
			sizeT26View.setBackgroundResource(R.drawable.bg_let_uns);
			sizeT30View.setBackgroundResource(R.drawable.bg_let_uns);
			sizeT34View.setBackgroundResource(R.drawable.bg_let_sel);
		} else {
			sizeT18View.setBackgroundResource(R.drawable.bg_let_sel);
			sizeT22View.setBackgroundResource(R.drawable.bg_let_uns);
			sizeT26View.setBackgroundResource(R.drawable.bg_let_uns);
			sizeT30View.setBackgroundResource(R.drawable.bg_let_uns);
			sizeT34View.setBackgroundResource(R.drawable.bg_let_uns);
		}
	}
	
	private void updateRenderer() {
		// Reads fm back from the preferences, so callers must commit the new value first. The
		// niqqud box is visible only with the system renderer.
		final int fm = prefs.getInt("fm", 0);
		if (fm == 0) { // Custom
			customOptions.setVisibility(View.VISIBLE); 
			systemOptions.setVisibility(View.GONE);
			niqqudBox.setVisibility(View.GONE);
		} else if (fm == 1) { // System
			customOptions.setVisibility(View.GONE); 
			systemOptions.setVisibility(View.VISIBLE);
			niqqudBox.setVisibility(View.VISIBLE);
		}
	}

	public void updateNusachOptions() {
		// Nusach 0 or 1 enables both boxes, 2 enables only rachmei, and 3 or 4 disables both.
		// setEnabled does not uncheck a box, so its stored value and listener are untouched.
		final int nusach = prefs.getInt("nusach", 0);
		final boolean showLeshemYichud = (1==nusach || 0==nusach);
		leshemYichudBox.setEnabled(showLeshemYichud);
		final boolean showRachmei = (1==nusach || 0==nusach || 2==nusach);
		rachmeiBox.setEnabled(showRachmei);
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// Each box writes its own key and then tells the backup, so the backup follows the
		// setting at once.
		final int id =  buttonView.getId();
		// The view id picks the branch; an id not listed here writes and sends nothing.
		if (id == R.id.settingLeshemYichud) {
			// Tracking
			if (isChecked) {
				AnalyticsHelper.sendEventWithLabel(this, "Settings", "Leshem Yichud", "On");	
			} else {
				AnalyticsHelper.sendEventWithLabel(this, "Settings", "Leshem Yichud", "Off");
			}

			// Value
			SharedPreferences.Editor edits = prefs.edit();
			edits.putBoolean("leshem", isChecked);
			CompatHelper.commitEdits(edits);
			WeekdayStrings.notifyBackup(this);
		} else if (id == R.id.settingRachmei) {
			// Tracking
			if (isChecked) {
				AnalyticsHelper.sendEventWithLabel(this, "Settings", "Rachmei", "On");	
			} else {
				AnalyticsHelper.sendEventWithLabel(this, "Settings", "Rachmei", "Off");
			}

			// Value
			SharedPreferences.Editor edits = prefs.edit();
			edits.putBoolean("rachmei", isChecked);
			CompatHelper.commitEdits(edits);
			WeekdayStrings.notifyBackup(this);
		} else if (id == R.id.settingKavanos) {
			// Tracking
			if (isChecked) {
				AnalyticsHelper.sendEventWithLabel(this, "Settings", "Kavanos", "Inline");	
			} else {
				AnalyticsHelper.sendEventWithLabel(this, "Settings", "Kavanos", "Off");
			}

			// Value
			SharedPreferences.Editor edits = prefs.edit();
			// Kavanos is stored as an int: checked writes 1 and unchecked 0, matching the kav != 0
			// test in onCreate.
			edits.putInt("kav", isChecked ? 1 : 0);
			CompatHelper.commitEdits(edits);
			WeekdayStrings.notifyBackup(this);			
		} else if (id == R.id.settingTranslate) {
			// Tracking
			if (isChecked) {
				AnalyticsHelper.sendEventWithLabel(this, "Settings", "Translate", "On");	
			} else {
				AnalyticsHelper.sendEventWithLabel(this, "Settings", "Translate", "Off");
			}

			// Value
			SharedPreferences.Editor edits = prefs.edit();
			edits.putBoolean("tra", isChecked);
			CompatHelper.commitEdits(edits);
			WeekdayStrings.notifyBackup(this);
		} else if (id == R.id.settingShowNiqqud) {
			// Tracking
			if (isChecked) {
				AnalyticsHelper.sendEventWithLabel(this, "Settings", "Show Niqqud", "On");	
			} else {
				AnalyticsHelper.sendEventWithLabel(this, "Settings", "Show Niqqud", "Off");
			}
			
			// Value
			SharedPreferences.Editor edits = prefs.edit();
			edits.putBoolean("niqqud", isChecked);
			CompatHelper.commitEdits(edits);
			WeekdayStrings.notifyBackup(this);
		} else if (id == R.id.settingKeepScreenOn) {
			// Tracking
			if (isChecked) {
				AnalyticsHelper.sendEventWithLabel(this, "Settings", "Keep Screen", "On");	
			} else {
				AnalyticsHelper.sendEventWithLabel(this, "Settings", "Keep Screen", "Off");
			}
			
			// Value
			SharedPreferences.Editor edits = prefs.edit();
			edits.putBoolean("screen", isChecked);
			CompatHelper.commitEdits(edits);
			WeekdayStrings.notifyBackup(this);
		}			
	}

	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		// Nusach, renderer and theme groups share this handler and are told apart by the group's
		// id.
		final int groupId =  group.getId();
		if (groupId == R.id.nusach) {
			final SharedPreferences.Editor edits = prefs.edit();
			// If checkedId matches none of the five buttons, the label stays "u". An empty editor
			// is still committed, and the event is sent with that label.
			String label = "u";
			if (checkedId == R.id.nusachAsh) {
				label = "Ashkenaz";
				edits.putInt("nusach", 1);
			} else if (checkedId == R.id.nusachSef) {
				label = "Sefard";
				edits.putInt("nusach", 0);
			} else if (checkedId == R.id.nusachSefi) {
				label = "Sefardic";
				edits.putInt("nusach", 2);
			} else if (checkedId == R.id.nusachAri) {
				label = "Ari";
				edits.putInt("nusach", 3);
			} else if (checkedId == R.id.nusachTeiman) {
				label = "Teiman";
				edits.putInt("nusach", 4);
			}
			// The commit must come before updateNusachOptions, which reads nusach back from the
			// preferences.
			CompatHelper.commitEdits(edits);
			AnalyticsHelper.sendEventWithLabel(this, "Settings", "Select Nusach", label);
			
			// Only a nusach change sends the WidgetAProvider broadcast; renderer and theme changes
			// do not.
			WidgetAProvider.sendUpdateBroadcast(this);
			WeekdayStrings.notifyBackup(this);
			updateNusachOptions();
		} else if (groupId == R.id.renderingEngine) {
			final SharedPreferences.Editor edits = prefs.edit();
			if (checkedId == R.id.fontA) {
				AnalyticsHelper.sendEventWithLabel(this, "Settings", "Select Renderer", "Custom A");
				edits.putInt("fm", 0);
			} else if (checkedId == R.id.fontB) {
				AnalyticsHelper.sendEventWithLabel(this, "Settings", "Select Renderer", "System A");
				edits.putInt("fm", 1);
			}
			CompatHelper.commitEdits(edits);
			WeekdayStrings.notifyBackup(this);			
			// Must follow the commit, since updateRenderer reads fm back from the preferences.
			updateRenderer();
		} else if (groupId == R.id.themeGroup) {
			final SharedPreferences.Editor edits = prefs.edit();
			if (checkedId == R.id.themeLight) {
				AnalyticsHelper.sendEventWithLabel(this, "Settings", "Select Theme", "Light");
				// Light is stored as 1 and dark as 2, matching the default of 1 that onCreate
				// reads. Nothing in this handler applies the theme to the open screen.
				edits.putInt("theme", 1);
			} else if (checkedId == R.id.themeDark) {
				AnalyticsHelper.sendEventWithLabel(this, "Settings", "Select Theme", "Dark");
				edits.putInt("theme", 2);
			}
			CompatHelper.commitEdits(edits);
			WeekdayStrings.notifyBackup(this);
		}
	}

	@Override
	public void onClick(final View v) {
		// Each size control stores its number in cfs for the custom renderer or sfs for the system
		// one, then moves the highlight. For example, tapping sizeMedP2 stores cfs 34 and selects
		// sizeMedP2Button. The analytics label is that same number as text.
		final int id =  v.getId();
		if (id == R.id.sizeMed) {
			AnalyticsHelper.sendEventWithLabel(this, "Custom Font", "Font Size", "26");

			SharedPreferences.Editor edits = prefs.edit();
			edits.putInt("cfs", 26);
			CompatHelper.commitEdits(edits);
			WeekdayStrings.notifyBackup(this);

			// The clicked id is also the highlight key, which is why the highlight methods match
			// on these same ids.
			highlightCustomSize(id);
		} else if (id == R.id.sizeMedP1) {
			AnalyticsHelper.sendEventWithLabel(this, "Custom Font", "Font Size", "30");

			SharedPreferences.Editor edits = prefs.edit();
			edits.putInt("cfs", 30);
			CompatHelper.commitEdits(edits);
			WeekdayStrings.notifyBackup(this);

			highlightCustomSize(id);
		} else if (id == R.id.sizeMedP2) {
			AnalyticsHelper.sendEventWithLabel(this, "Custom Font", "Font Size", "34");

			SharedPreferences.Editor edits = prefs.edit();
			edits.putInt("cfs", 34);
			CompatHelper.commitEdits(edits);
			WeekdayStrings.notifyBackup(this);

			highlightCustomSize(id);
		} else if (id == R.id.sizeLar) {
			AnalyticsHelper.sendEventWithLabel(this, "Custom Font", "Font Size", "52");

			SharedPreferences.Editor edits = prefs.edit();
			edits.putInt("cfs", 52);
			CompatHelper.commitEdits(edits);
			WeekdayStrings.notifyBackup(this);

			highlightCustomSize(id);
		} else if (id == R.id.sizeT18) {
			AnalyticsHelper.sendEventWithLabel(this, "System Font", "Font Size", "18");

			SharedPreferences.Editor edits = prefs.edit();
			edits.putInt("sfs", 18);
			CompatHelper.commitEdits(edits);
			WeekdayStrings.notifyBackup(this);

			highlightSystemSize(id);
		} else if (id == R.id.sizeT22) {
			AnalyticsHelper.sendEventWithLabel(this, "System Font", "Font Size", "22");

			SharedPreferences.Editor edits = prefs.edit();
			edits.putInt("sfs", 22);
			CompatHelper.commitEdits(edits);
			WeekdayStrings.notifyBackup(this);		
			
			highlightSystemSize(id);
		} else if (id == R.id.sizeT26) {
			AnalyticsHelper.sendEventWithLabel(this, "System Font", "Font Size", "26");

			SharedPreferences.Editor edits = prefs.edit();
			edits.putInt("sfs", 26);
			CompatHelper.commitEdits(edits);
			WeekdayStrings.notifyBackup(this);			

			highlightSystemSize(id);
		} else if (id == R.id.sizeT30) {
			AnalyticsHelper.sendEventWithLabel(this, "System Font", "Font Size", "30");

			SharedPreferences.Editor edits = prefs.edit();
			edits.putInt("sfs", 30);
			CompatHelper.commitEdits(edits);
			WeekdayStrings.notifyBackup(this);

			highlightSystemSize(id);
		} else if (id == R.id.sizeT34) {
			AnalyticsHelper.sendEventWithLabel(this, "System Font", "Font Size", "34");

			SharedPreferences.Editor edits = prefs.edit();
			edits.putInt("sfs", 34);
			CompatHelper.commitEdits(edits);
			WeekdayStrings.notifyBackup(this);
			
			highlightSystemSize(id);
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
      
		// Comes before the checkboxes are restored, because restoring them already sends analytics
		// events through their listener.
		AnalyticsHelper.initTracker(this);

		// Depending on their loaded values, choose the correct nusach button to be activated.
		switch ( prefs.getInt("nusach", 0) ) {
		case 0:  ((RadioButton) findViewById(R.id.nusachSef)).setChecked(true); break;
		case 1:  ((RadioButton) findViewById(R.id.nusachAsh)).setChecked(true); break;
		case 2:  ((RadioButton) findViewById(R.id.nusachSefi)).setChecked(true); break;
		case 3:  ((RadioButton) findViewById(R.id.nusachAri)).setChecked(true); break;
		case 4:  ((RadioButton) findViewById(R.id.nusachTeiman)).setChecked(true); break;
		// A stored nusach outside 0 to 4 leaves no nusach button checked.
		default: break;
		}
		((RadioGroup)findViewById(R.id.nusach)).setOnCheckedChangeListener(this); 
		
		// Show custom or system font options, depending on their loaded values, and listen for changes.
		customOptions = findViewById(R.id.customOpt1);
		systemOptions = findViewById(R.id.systemOpt1);
		
		niqqudBox = (CheckBox) findViewById(R.id.settingShowNiqqud);
		// This listener is attached before setChecked, so restoring the saved value still runs the
		// handler: it writes the same value, tells the backup and sends an event. The other
		// checkboxes below follow the same order.
		niqqudBox.setOnCheckedChangeListener(this);
		niqqudBox.setChecked(prefs.getBoolean("niqqud", true));
		
		switch ( prefs.getInt("fm", 0) ) {
		case 0:  ((RadioButton) findViewById(R.id.fontA)).setChecked(true); break;
		case 1:  ((RadioButton) findViewById(R.id.fontB)).setChecked(true); break;
		default: break;
		}
		((RadioGroup)findViewById(R.id.renderingEngine)).setOnCheckedChangeListener(this);
		
		// Called directly because the renderer group's listener was attached only after its button
		// was checked, so it did not fire. The radio groups all follow this order, unlike the
		// checkboxes.
		updateRenderer();

		// Set up size-selecting functionality for the custom font renderer.
		sizeMedButton = (ImageButton) findViewById(R.id.sizeMed); 
		sizeMedP1Button = (ImageButton) findViewById(R.id.sizeMedP1); 
		sizeMedP2Button = (ImageButton) findViewById(R.id.sizeMedP2); 
		sizeLarButton = (ImageButton) findViewById(R.id.sizeLar); 
		sizeMedButton.setOnClickListener(this);
		sizeMedP1Button.setOnClickListener(this);
		sizeMedP2Button.setOnClickListener(this);
		sizeLarButton.setOnClickListener(this);

		// Invert the size button images when the theme asks for it.
		final TypedValue value = new TypedValue();
		if (getTheme().resolveAttribute(R.attr.do_inverse_simple, value, true) && value.data != 0) {
			// With ColorMatrix each channel becomes -value + alpha, and alpha is kept. For an
			// opaque pixel, red 40 becomes 255 - 40 = 215, and 255 becomes 0.
			final float[] neg = new float[] {
					-1.0f,    0, 0, 1f, 0f,
					0, -1.0f,    0, 1f, 0f,
					0,    0, -1.0f, 1f, 0f,
					0,    0,    0, 1f, 0 };
			final ColorMatrixColorFilter f = new ColorMatrixColorFilter(neg);
			sizeMedButton.setColorFilter(f);
			sizeMedP1Button.setColorFilter(f);
			sizeMedP2Button.setColorFilter(f);
			sizeLarButton.setColorFilter(f);
		}
		
		final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fb_i);
		final Bitmap scaled = BitmapFont.scaleBitmap(bitmap, 2);
		// The color filter set above belongs to the ImageButton, so it also applies to this new
		// image.
		sizeLarButton.setImageBitmap(scaled);

		// Highlight the size button selection, based on the previous saved value.
		switch ( prefs.getInt("cfs", 26) ) {
		// default falls through to case 26, so a stored size not in the list, such as 40,
		// highlights sizeMed while 40 stays stored.
		default: 
		case 26: highlightCustomSize(R.id.sizeMed); break;
		case 30: highlightCustomSize(R.id.sizeMedP1); break;
		case 34: highlightCustomSize(R.id.sizeMedP2); break;
		case 52: highlightCustomSize(R.id.sizeLar); break;
		}

		// Set up size-selecting functionality for the system font renderer.
		sizeT18View = findViewById(R.id.sizeT18);
		sizeT22View = findViewById(R.id.sizeT22);
		sizeT26View = findViewById(R.id.sizeT26);
		sizeT30View = findViewById(R.id.sizeT30);
		sizeT34View = findViewById(R.id.sizeT34);
		sizeT18View.setOnClickListener(this);
		sizeT22View.setOnClickListener(this);
		sizeT26View.setOnClickListener(this);
		sizeT30View.setOnClickListener(this);
		sizeT34View.setOnClickListener(this);
		
		switch ( prefs.getInt("sfs", 18) ) {
		// Same fall-through as above: an unlisted sfs highlights sizeT18 and leaves the stored
		// value unchanged.
		default: 
		case 18: highlightSystemSize(R.id.sizeT18); break;
		case 22: highlightSystemSize(R.id.sizeT22); break;
		case 26: highlightSystemSize(R.id.sizeT26); break;
		case 30: highlightSystemSize(R.id.sizeT30); break;
		case 34: highlightSystemSize(R.id.sizeT34); break;
		}
		
		keepScreenOnBox = (CheckBox) findViewById(R.id.settingKeepScreenOn);
		keepScreenOnBox.setOnCheckedChangeListener(this);
		keepScreenOnBox.setChecked(prefs.getBoolean("screen", false));
		
		leshemYichudBox = (CheckBox) findViewById(R.id.settingLeshemYichud);
		leshemYichudBox.setOnCheckedChangeListener(this);
		// leshem defaults to true; migration writes false only for old nusach values 10 and 11.
		leshemYichudBox.setChecked(prefs.getBoolean("leshem", true));
		
		rachmeiBox = (CheckBox) findViewById(R.id.settingRachmei);
		rachmeiBox.setOnCheckedChangeListener(this);
		rachmeiBox.setChecked(prefs.getBoolean("rachmei", false));

		// Runs after both boxes exist, since it enables or disables them by the stored nusach. A
		// box restored as checked stays checked while disabled.
		updateNusachOptions();
		
		kavanosBox = (CheckBox) findViewById(R.id.settingKavanos);
		kavanosBox.setOnCheckedChangeListener(this);
		// Any nonzero kav counts as checked; the listener then writes it back as 1.
		kavanosBox.setChecked(prefs.getInt("kav", 0)!=0);
		
		translateBox = (CheckBox) findViewById(R.id.settingTranslate);
		translateBox.setOnCheckedChangeListener(this);
		translateBox.setChecked(prefs.getBoolean("tra", false));
		
		// A stored theme other than 1 or 2 leaves both theme buttons unchecked.
		switch ( prefs.getInt("theme", 1) ) {
		case 1:  ((RadioButton) findViewById(R.id.themeLight)).setChecked(true); break;
		case 2:  ((RadioButton) findViewById(R.id.themeDark)).setChecked(true); break;
		}
		((RadioGroup)findViewById(R.id.themeGroup)).setOnCheckedChangeListener(this);		

		// Configure the action bar, if there is one.
		final ActionBar ab = getSupportActionBar();
		// getSupportActionBar returns null when the theme has no action bar, so the up arrow is
		// set only if one exists.
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.settings, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		// Up finishes this screen instead of starting a parent, so the user goes back to whatever
		// opened settings. Ids not handled here go to super, and its result is returned.
		if (id == android.R.id.home) { 
			finish();
		} else if (id == R.id.itemSetup) {
			// itemSetup opens the alarm setup screen on top of settings.
			final Intent intent = new Intent(this, AlarmSetupActivity.class);
			startActivity(intent);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

    @Override
    protected void onStart() {
      super.onStart();
      // Tracking starts here and stops in onStop, so each visible period is paired with exactly
      // one start and one stop.
      AnalyticsHelper.startTracking(this);
    }

    @Override
    protected void onStop() {
      super.onStop();
      AnalyticsHelper.stopTracking(this);
    }
}
