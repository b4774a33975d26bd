/*
 * Checks the Omer chart screen and its SefiraChart preferences. In those preferences each counted
 * day is a boolean keyed by its number, and lastYear holds the Hebrew year the ticks belong to.
 * Ticking, unticking, catch-up and clearing must each leave the right keys and broadcast both
 * widget update actions where that is checked. The checks also cover the list and grid modes, the
 * yearly reset and the congratulations dialog built by HomeActivity.
 */
package com.altevan.tizkor.sefira.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.altevan.tizkor.sefira.HebrewCalendarConverter;
import com.altevan.tizkor.sefira.HebrewDate;
import com.altevan.tizkor.sefira.lite.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences chart = app.getSharedPreferences("SefiraChart", 0);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first, so that a dialog shown by posted work exists before it is fetched.
     */
    private static AlertDialog latest() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * True only when both widget update actions were broadcast. The list is cleared on each call,
     * so the next call sees only newer broadcasts.
     */
    private boolean widgetsRefreshed() {
        boolean a = false, b = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            a |= "com.altevan.sefira.actions.updatewidgeta".equals(i.getAction());
            b |= "com.altevan.sefira.actions.updatewidgetb".equals(i.getAction());
        }
        shadowOf(app).clearBroadcastIntents();
        return a && b;
    }

    @Test
    public void chartListsTheDaysAndTogglesThemAsTheUserTaps() {
        ChartActivity activity = Robolectric.buildActivity(ChartActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.chartList);
        assertEquals(49, list.getAdapter().getCount());
        // Row 15 is day 16. With day 1 on 16 Nisan and Nisan's 30 days, that is 1 Iyar.
        TextView dayOfMonth = list.getAdapter().getView(15, null, list).findViewById(R.id.dayOfMonth);
        assertEquals("1 Iyar", dayOfMonth.getText().toString());

        // a day after tomorrow's asks first: no leaves it, yes marks it
        int future = 49;
        // The day-49 checks need day 49 still ahead. Tonight's day is found with the same noon
        // rule as the widgets, and when it is already 49 the block is skipped.
        Calendar cal = new GregorianCalendar();
        if (cal.get(Calendar.HOUR_OF_DAY) < 12) cal.add(Calendar.HOUR_OF_DAY, -12);
        cal.add(Calendar.DATE, 1);
        int tomorrow = HebrewCalendarConverter.omerDay(HebrewCalendarConverter.toHebrewDate(cal));
        if (tomorrow < 49) {
            // Position 48 is day 49. The first tap is refused with No and must leave the key
            // unset; the second is confirmed with Yes.
            list.performItemClick(null, future - 1, 0);
            latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertFalse(chart.getBoolean("49", false));
            list.performItemClick(null, future - 1, 0);
            latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(chart.getBoolean("49", false));
            assertTrue(widgetsRefreshed());
        }
        // unticking never asks
        chart.edit().putBoolean("49", true).commit();
        // The tick is set directly, and the tap must clear it with no dialog.
        list.performItemClick(null, 48, 0);
        assertFalse(chart.getBoolean("49", false));
        assertTrue(widgetsRefreshed());

        // long press on a future day offers only the preview, which opens on that day
        if (tomorrow < 49) {
            // The long-click listener is called directly. Its dialog must hold one item, and
            // choosing that item starts PreviewActivity with count 49.
            list.getOnItemLongClickListener().onItemLongClick(list, null, 48, 0);
            AlertDialog press = latest();
            assertEquals(1, press.getListView().getCount());
            shadowOf(press).clickOnItem(0);
            Intent preview = shadowOf(activity).getNextStartedActivity();
            assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
            assertEquals(49, preview.getIntExtra("count", 0));
        }

        // the grid is remembered and the menu offers the list back
        shadowOf(activity).clickMenuItem(R.id.itemGrid);
        // Grid mode persists as chartMode 1 in the activity's own prefs, so a freshly built
        // activity opens on the grid too.
        assertEquals(1, activity.getPrefs().getInt("chartMode", 0));
        assertNotNull(activity.findViewById(R.id.chartGrid));
        ChartActivity again = Robolectric.buildActivity(ChartActivity.class).setup().get();
        assertNotNull(again.findViewById(R.id.chartGrid));

        // clear asks, then empties the chart
        chart.edit().putBoolean("3", true).commit();
        shadowOf(activity).clickMenuItem(R.id.itemClear);
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(chart.getBoolean("3", false));
        // and keeps the year, so the next open keeps new ticks
        int year = chart.getInt("lastYear", 0);
        chart.edit().putBoolean("3", true).commit();
        Robolectric.buildActivity(ChartActivity.class).setup();
        assertEquals(year, chart.getInt("lastYear", -1));
        assertTrue(chart.getBoolean("3", false));
    }

    @Test
    public void catchUpMarksEveryDayUpToTheChosenOneAndNeverClears() {
        ChartActivity activity = Robolectric.buildActivity(ChartActivity.class).setup().get();
        chart.edit().putBoolean("2", true).putBoolean("9", true).commit();
        // Ticks days 1 to 4, leaves 5 unset and keeps 9. A call with 0 then must not untick day 1,
        // because catch-up never clears.
        activity.markDaysUpTo(4);
        for (int day = 1; day <= 4; day++) assertTrue(chart.getBoolean(Integer.toString(day), false));
        assertFalse(chart.getBoolean("5", false));
        assertTrue(chart.getBoolean("9", false));
        activity.markDaysUpTo(0);
        assertTrue(chart.getBoolean("1", false));
        assertTrue(widgetsRefreshed());
    }

    @Test
    public void aNewHebrewYearClearsTheChartAndKeepsTheYear() {
        // lastYear 5700 is older than the current year, so opening must clear day 3 and store
        // today's Hebrew year. That year is computed with the noon rule but without the extra day,
        // and a second open must leave it unchanged.
        chart.edit().putInt("lastYear", 5700).putBoolean("3", true).commit();
        Robolectric.buildActivity(ChartActivity.class).setup();
        Calendar cal = new GregorianCalendar();
        if (cal.get(Calendar.HOUR_OF_DAY) < 12) cal.add(Calendar.HOUR_OF_DAY, -12);
        HebrewDate today = HebrewCalendarConverter.toHebrewDate(cal);
        assertEquals(today.year, chart.getInt("lastYear", 0));
        assertFalse(chart.getBoolean("3", false));
        Robolectric.buildActivity(ChartActivity.class).setup();
        assertEquals(today.year, chart.getInt("lastYear", 0));
    }

    @Test
    public void congratulationsDialogButtons() {
        ChartActivity activity = Robolectric.buildActivity(ChartActivity.class).setup().get();
        // The dialog is built with the chart activity as its context, so started activities are
        // read from that activity's shadow.
        Dialog dialog = HomeActivity.createCongratsDialog(activity);
        dialog.show();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button must open the store page for this app's package.
        idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.altevan.tizkor.sefira.lite",
                shadowOf(activity).getNextStartedActivity().getDataString());

        dialog.show();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        // The negative button must start an ACTION_EDIT calendar entry at 21:30 on 13 Nisan of the
        // next Hebrew year. Here "now" comes from the plain clock, without the noon rule.
        HebrewDate now = HebrewCalendarConverter.toHebrewDate(new GregorianCalendar());
        Calendar start = HebrewCalendarConverter.toCalendar(now.year + 1, 1, 13);
        start.set(Calendar.HOUR_OF_DAY, 21);
        start.set(Calendar.MINUTE, 30);
        assertEquals(start.getTimeInMillis(), event.getLongExtra("beginTime", 0));

        // with no calendar app a toast says so
        shadowOf(app).checkActivities(true);
        dialog.show();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Calendar"));

        dialog.show();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }
}
