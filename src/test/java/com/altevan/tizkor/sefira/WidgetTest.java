/*
 * Robolectric checks for the two home-screen widget providers. Each check seeds the chart
 * preferences, creates a widget through the shadow AppWidgetManager and reads its views back. The
 * WidgetHost shadow lets provider-wide updates reach that widget, so a refresh broadcast can be
 * checked by fetching the view again. The checks also cover the noon refresh alarm, found through
 * AlarmSetupActivityTest.alarmFor, and that tapping the widget starts HomeActivity.
 */
package com.altevan.tizkor.sefira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.altevan.tizkor.sefira.activity.AlarmSetupActivityTest;
import com.altevan.tizkor.sefira.activity.HomeActivity;
import com.altevan.tizkor.sefira.lite.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.WidgetHost.class)
public class WidgetTest {
    /** The host applies an update sent by provider name to each of its widgets, as a device does. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Forwards an update by provider name to the id-based overload for every id of that
         * provider. This way the views from getViewFor change after a provider-wide update.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private final SharedPreferences chart = app.getSharedPreferences("SefiraChart", 0);

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * Works out tonight's Omer day. Before noon the clock steps back 12 hours, then one day is
     * added, so 09:00 on a date yields that date's day and 15:00 yields the next date's. The
     * Hebrew year is read before the day is added.
     */
    private void check(Class<? extends AppWidgetProvider> provider, int layout, int markedView) {
        Calendar cal = new GregorianCalendar();
        if (cal.get(Calendar.HOUR_OF_DAY) < 12) cal.add(Calendar.HOUR_OF_DAY, -12);
        int year = HebrewCalendarConverter.toHebrewDate(cal).year;
        cal.add(Calendar.DATE, 1);
        int day = HebrewCalendarConverter.omerDay(HebrewCalendarConverter.toHebrewDate(cal));
        // lastYear starts one below the current Hebrew year. The else branch then sets it to the
        // current year and broadcasts an update, which must bring the mark.
        chart.edit().putInt("lastYear", year - 1).putBoolean(Integer.toString(day), true).commit();

        int id = widgets.createWidget(provider, layout);
        View widget = widgets.getViewFor(id);
        if (day == 0) {
            assertTrue(text(widget, R.id.sayWhen).endsWith("until Sefira"));
            // parseInt throws if the count is not a plain number, and that fails the check.
            Integer.parseInt(text(widget, R.id.sayNumber));
        } else {
            // the check mark shows only for this year's chart
            assertTrue(!text(widget, markedView).endsWith("\u2713"));
            chart.edit().putInt("lastYear", year).commit();
            app.sendBroadcast(new Intent(app, provider).setAction(provider == WidgetAProvider.class
                    ? "com.altevan.sefira.actions.updatewidgeta" : "com.altevan.sefira.actions.updatewidgetb"));
            // Idling delivers the broadcast to the provider, and the view is fetched again to see
            // the update.
            shadowOf(Looper.getMainLooper()).idle();
            widget = widgets.getViewFor(id);
            assertTrue(text(widget, markedView).endsWith("\u2713"));
        }
        // the noon refresh is set, and tapping opens Home
        assertNotNull(AlarmSetupActivityTest.alarmFor(app, provider == WidgetAProvider.class
                ? "com.altevan.sefira.actions.updatewidgeta" : "com.altevan.sefira.actions.updatewidgetb"));
        widget.findViewById(R.id.widgetContainer).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void widgetAShowsTonightOrTheDaysUntilAndOpensHome() {
        check(WidgetAProvider.class, R.layout.widg_a, R.id.sayNumber);
    }

    @Test
    public void widgetBShowsTonightOrTheDaysUntilAndOpensHome() {
        check(WidgetBProvider.class, R.layout.widg_b, R.id.sayWhen);
    }

    /**
     * onEnabled must schedule the update-A alarm at hour 12 local time. onDisabled must remove it,
     * so that alarmFor finds nothing.
     */
    @Test
    public void enablingSetsTheNoonRefreshAndDisablingCancelsIt() {
        WidgetAProvider provider = new WidgetAProvider();
        provider.onEnabled(app);
        long at = AlarmSetupActivityTest.alarmFor(app, "com.altevan.sefira.actions.updatewidgeta").triggerAtTime;
        Calendar noon = new GregorianCalendar();
        noon.setTimeInMillis(at);
        assertEquals(12, noon.get(Calendar.HOUR_OF_DAY));
        provider.onDisabled(app);
        assertNull(AlarmSetupActivityTest.alarmFor(app, "com.altevan.sefira.actions.updatewidgeta"));
    }
}
