/*
 * Drives the app's screens under Robolectric against the "TizkorPrefs" preferences file. Each test
 * seeds or reads that file, builds activities through Robolectric's controllers, then clicks views
 * or menu items. It asserts on view state, stored values and the next intent the shadow recorded.
 * The idle helper runs queued main-looper work so posted changes (page moves, tab selection,
 * recreation) land before an assert.
 */
package com.altevan.tizkor.sefira.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.altevan.tizkor.sefira.SefiraApp;
import com.altevan.tizkor.sefira.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Mode 0 is Context.MODE_PRIVATE. Values put here before an activity is built are what that
     * activity is expected to restore, and what its controls write is read back here.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("TizkorPrefs", 0);

    /**
     * Runs every task queued on the main looper. Without it, work posted by a click, a page change
     * or a pause and resume may not have run when the next assert reads its effect.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsRestoreAndStoreEachControl() {
        // commit writes synchronously, so the seeded values exist before setup. The asserts below
        // expect nusach 4 to check nusachTeiman and disable the leshem yichud and rachmei options,
        // fm 1 to show the system-font options with the niqqud switch, and tra to check the
        // translate box.
        prefs.edit().putInt("nusach", 4).putInt("fm", 1).putInt("sfs", 30).putBoolean("tra", true).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(settings.<android.widget.RadioButton>findViewById(R.id.nusachTeiman).isChecked());
        assertTrue(settings.<android.widget.CheckBox>findViewById(R.id.settingTranslate).isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.systemOpt1).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settingShowNiqqud).getVisibility());
        assertFalse(settings.findViewById(R.id.settingLeshemYichud).isEnabled());
        assertFalse(settings.findViewById(R.id.settingRachmei).isEnabled());

        settings.findViewById(R.id.nusachAsh).performClick();
        // In every getInt and getBoolean in this class the default differs from the expected
        // value, so a key that was never written cannot make an assert pass.
        assertEquals(1, prefs.getInt("nusach", 0));
        assertTrue(settings.findViewById(R.id.settingLeshemYichud).isEnabled());
        // Choosing the custom font stores fm 0 and swaps the visible options: customOpt1 appears
        // and the niqqud switch is hidden.
        settings.findViewById(R.id.fontA).performClick();
        assertEquals(0, prefs.getInt("fm", 1));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.customOpt1).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.settingShowNiqqud).getVisibility());
        // With the custom font active, the size button writes cfs (34 here), not the sfs key
        // seeded as 30.
        settings.findViewById(R.id.sizeMedP2).performClick();
        assertEquals(34, prefs.getInt("cfs", 0));
        // kav is read as an int (1 when turned on), not as a boolean like screen below.
        settings.findViewById(R.id.settingKavanos).performClick();
        assertEquals(1, prefs.getInt("kav", 0));
        settings.findViewById(R.id.settingKeepScreenOn).performClick();
        assertTrue(prefs.getBoolean("screen", false));

        // getNextStartedActivity pops the intent the shadow recorded, so it must be read right
        // after the click it belongs to.
        shadowOf(settings).clickMenuItem(R.id.itemSetup);
        assertEquals(AlarmSetupActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aThemeChangeRestartsTheThemedScreensWhenTheyResume() {
        ActivityController<ChartActivity> chart = Robolectric.buildActivity(ChartActivity.class).setup();
        // The reference is kept because a restart replaces this instance, and only the old one can
        // show that it is going away.
        ChartActivity before = chart.get();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.themeDark).performClick();
        assertEquals(2, prefs.getInt("theme", 1));
        // pause then resume stands for coming back to the chart after the theme was changed
        // elsewhere. Any of finishing, recreating or destroyed counts, since each means the old
        // instance is being replaced.
        chart.pause().resume();
        idle();
        assertTrue(before.isFinishing() || before.isChangingConfigurations() || before.isDestroyed());
    }

    @Test
    public void previewFollowsItsPageAndOffersLagBaomerOnDay33() {
        Intent intent = new Intent(app, PreviewActivity.class).putExtra("count", 33);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.pager);
        // One page per day, 49 in all. Pages are zero-based, so day 33 from the count extra is
        // item 32.
        assertEquals(49, pager.getAdapter().getCount());
        assertEquals(32, pager.getCurrentItem());
        assertEquals("Day 33", preview.getTitle().toString());

        // The options menu is built by hand and passed to onCreatePanelMenu so the Lag Baomer item
        // can be looked up and checked for visibility.
        MenuBuilder menu = new MenuBuilder(preview);
        preview.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem lag = menu.findItem(R.id.itemLagBaomer);
        assertTrue(lag.isVisible());
        preview.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, lag);
        assertEquals(LagBaomerActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());

        // Page index 5 is the sixth page, so the title must follow to "Day 6".
        pager.setCurrentItem(5);
        idle();
        assertEquals("Day 6", preview.getTitle().toString());

        // putExtra changes the same intent, but the first preview is already built. A count of 0
        // is outside 1..49 and is expected to fall back to day 1.
        PreviewActivity outOfRange = Robolectric.buildActivity(PreviewActivity.class, intent.putExtra("count", 0)).setup().get();
        assertEquals("Day 1", outOfRange.getTitle().toString());
    }

    @Test
    public void lagBaomerTabsAndSwipesStayInStep() {
        LagBaomerActivity lag = Robolectric.buildActivity(LagBaomerActivity.class).setup().get();
        ActionBar bar = lag.getSupportActionBar();
        ViewPager pager = lag.findViewById(R.id.pager);
        assertEquals(3, bar.getTabCount());
        assertEquals("בר יוחאי", bar.getTabAt(0).getText().toString());
        // Sync is checked both ways: a tab selection must move the pager, and a pager move must
        // move the selected tab.
        bar.selectTab(bar.getTabAt(2));
        idle();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        idle();
        assertEquals(1, bar.getSelectedNavigationIndex());
        // ViewPager holds only the pages it has created as children. The loop therefore requires
        // at least one created page to hide songInstructions, not any particular page.
        boolean hidden = false;
        for (int i = 0; i < pager.getChildCount(); i++)
            hidden |= pager.getChildAt(i).findViewById(R.id.songInstructions).getVisibility() == View.GONE;
        assertTrue(hidden);
    }

    @Test
    public void aboutAndHalachosShowTheirTexts() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.aboutTxt)).getText().toString().contains("Omer"));
        // String.matches needs the whole text to match, and '.' does not match line breaks. The
        // text must be one line ending in a space, digits and " years.", for example "... 3300
        // years.".
        assertTrue(((TextView) about.findViewById(R.id.didYouKnow)).getText().toString().matches(".* \\d+ years\\."));
        assertEquals("Version 1.9.7", about.getSupportActionBar().getSubtitle().toString());
        shadowOf(about).clickMenuItem(R.id.itemRate);
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
        shadowOf(about).clickMenuItem(R.id.itemShare);
        // Sharing is expected to wrap its send intent in a chooser, so the recorded action is
        // ACTION_CHOOSER, not the inner one.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(about).getNextStartedActivity().getAction());

        HalachosActivity halachos = Robolectric.buildActivity(HalachosActivity.class).setup().get();
        View root = ((android.view.ViewGroup) halachos.findViewById(android.R.id.content)).getChildAt(0);
        // Expects the first child of the content root to be a group whose first child is a
        // TextView. Any other layout fails with ClassCastException instead of an assertion.
        assertTrue(((TextView) ((android.view.ViewGroup) root).getChildAt(0)).getText().length() > 0);
    }

    @Test
    public void startMigratesOldPreferencesOnce() {
        // a new install records version 2
        assertEquals(2, prefs.getInt("ver", 0));
        // version 1 kept "no leshem yichud" inside the nusach
        prefs.edit().clear().putInt("nusach", 11).commit();
        ((SefiraApp) app).onCreate();
        // nusach 11 with no ver is expected to split into nusach 1 plus leshem false, and to
        // record ver 2.
        assertEquals(1, prefs.getInt("nusach", 0));
        assertFalse(prefs.getBoolean("leshem", true));
        assertEquals(2, prefs.getInt("ver", 0));
        // clear also removes ver, so the next onCreate migrates again: 10 is expected to become 0.
        prefs.edit().clear().putInt("nusach", 10).commit();
        ((SefiraApp) app).onCreate();
        assertEquals(0, prefs.getInt("nusach", 1));
        // No clear here, so the ver 2 written by the last onCreate stays. Nusach 11 must be left
        // as it is, which shows the migration runs only for old data.
        prefs.edit().putInt("nusach", 11).commit();
        ((SefiraApp) app).onCreate();
        assertEquals(11, prefs.getInt("nusach", 0));
    }
}
