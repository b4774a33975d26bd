/*
 * Checks the home screen: tonight's count or the days until it, cancelling a pending reminder
 * reissue on open, the footer ad served by the local AdServer as text or as a web page, and the
 * share dialog's text. The ad server address goes through the sefira.adserver property before
 * startHome. stop clears both the server and the property after each check.
 */
package com.altevan.tizkor.sefira.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.altevan.tizkor.sefira.AlarmReceiver;
import com.altevan.tizkor.sefira.HebrewCalendarConverter;
import com.altevan.tizkor.sefira.core.OmerText;
import com.altevan.tizkor.sefira.lite.R;
import com.altevan.tizkor.sefira.widgets.AdView;
import com.sun.net.httpserver.HttpServer;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Set only by checks that start a server; otherwise it stays null.
     */
    private HttpServer ads;

    @After
    public void stop() {
        if (ads != null) ads.stop(0);
        // Clearing the property keeps one check's server address from reaching the next.
        System.clearProperty("sefira.adserver");
    }

    static HomeActivity startHome() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits up to 40 rounds of 50 ms, about 2 s, idling the main looper each round. It ends
        // early once contentLoader is null, and a slow load is not treated as an error here.
        for (int i = 0; i < 40 && home.contentLoader != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return home;
    }

    /** Tonight's Omer day as the chart and the widgets compute it. */
    static int tonight() {
        Calendar cal = new GregorianCalendar();
        // At 09:00 the clock steps back to 21:00 of the day before, and adding a day gives today's
        // date. At 15:00 the same steps give tomorrow's date.
        if (cal.get(Calendar.HOUR_OF_DAY) < 12) cal.add(Calendar.HOUR_OF_DAY, -12);
        cal.add(Calendar.DATE, 1);
        return HebrewCalendarConverter.omerDay(HebrewCalendarConverter.toHebrewDate(cal));
    }

    @Test
    public void homeShowsTonightsCountOrTheDaysUntilIt() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("TizkorPrefs", 0).edit().putBoolean("tra", true).commit();
        // Points the ad fetch at loopback port 1, where this check expects no server.
        System.setProperty("sefira.adserver", "http://127.0.0.1:1");
        HomeActivity home = startHome();
        Resources res = home.getResources();
        int day = tonight();
        TextView english = home.findViewById(R.id.tonightEnglish);
        // Outside the count (day 0) the tonight block is GONE and the English line starts with the
        // days-until text. Otherwise the block shows the Omer description.
        if (day > 0) {
            assertEquals(View.VISIBLE, home.findViewById(R.id.tonight).getVisibility());
            assertEquals(OmerText.getOmerDescription(day, res, 0), english.getText().toString());
        } else {
            assertEquals(View.GONE, home.findViewById(R.id.tonight).getVisibility());
            assertTrue(english.getText().toString().startsWith("Days until the count: "));
        }
        // a server that isn't there leaves the footer empty and the app running
        assertEquals(0, ((AdView) home.findViewById(R.id.footer)).getChildCount());
    }

    @Test
    public void openingHomeCancelsTheReminderReissue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 600000, AlarmReceiver.getReissueIntent(context, 1, 12, "Title", "Text", true, 0, 5787));
        System.setProperty("sefira.adserver", "http://127.0.0.1:1");
        startHome();
        assertNull(AlarmSetupActivityTest.alarmFor(context, "com.altevan.tizkor.sefira.reissue"));
    }

    @Test
    public void footerShowsTheServedAdAndOpensItsLink() throws Exception {
        // With AdServer.start(0, 1) the footer must hold a text ad with a left drawable. Tapping
        // it opens the server's page URL; with start(0, 2) a WebView loads that URL instead.
        ads = AdServer.start(0, 1);
        System.setProperty("sefira.adserver", "http://127.0.0.1:" + ads.getAddress().getPort());
        HomeActivity home = startHome();
        AdView footer = home.findViewById(R.id.footer);
        TextView ad = (TextView) footer.getChildAt(0);
        assertEquals("Enjoying sefira 35? Tell a friend", ad.getText().toString());
        assertNotNull(ad.getCompoundDrawables()[0]);
        ad.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:" + ads.getAddress().getPort() + "/page?app=sefira", opened.getDataString());
    }

    @Test
    public void aUrlAdShowsInAWebViewThatHidesWhenItFails() throws Exception {
        ads = AdServer.start(0, 2);
        System.setProperty("sefira.adserver", "http://127.0.0.1:" + ads.getAddress().getPort());
        HomeActivity home = startHome();
        WebView page = (WebView) ((AdView) home.findViewById(R.id.footer)).getChildAt(0);
        assertEquals("http://127.0.0.1:" + ads.getAddress().getPort() + "/page?app=sefira", shadowOf(page).getLastLoadedUrl());
        // An error reported to the page's WebViewClient must hide the view.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "failed", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, page.getVisibility());
    }

    @Test
    public void shareSendsTheChosenPartsOfTonightsCount() throws Exception {
        System.setProperty("sefira.adserver", "http://127.0.0.1:1");
        HomeActivity home = startHome();
        shadowOf(home).clickMenuItem(R.id.itemShare);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the share dialog is toggled before confirming. The text must hold tonight's
        // hayom sentence and the counted line, and it must not hold the sefira title when the day
        // is above 0.
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        Resources res = home.getResources();
        int day = tonight();
        assertTrue(text, text.contains(OmerText.getHayomSentence(day, res, 0)));
        assertTrue(text, text.contains(res.getString(R.string.share_counted, 0, day)));
        assertTrue(text, day == 0 || !text.contains(OmerText.getSefiraTitle(day, res)));

        // the night name is that of the Omer day handed in: day 33 of 5787 falls on a Tuesday,
        // so it is counted on Monday night
        dialog.show();
        // Calling the listener directly skips the dialog's own choice and shares day 33 of 5787.
        new HomeDaySelectListener(home, 33, 5787).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Monday night: "));
    }
}
