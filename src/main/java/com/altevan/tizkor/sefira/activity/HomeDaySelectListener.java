/*
 * Reads three checkbox options from the dialog's list and works out a weekday name for the stored
 * Omer day. It passes both to HomeActivity.shareSefira, then closes the dialog.
 */
package com.altevan.tizkor.sefira.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.altevan.tizkor.sefira.HebrewCalendarConverter;
import com.altevan.tizkor.sefira.WeekdayStrings;

class HomeDaySelectListener
implements DialogInterface.OnClickListener
{
    final HomeActivity activity;
    final int omerDay;
    final int year;

    HomeDaySelectListener(HomeActivity activity, int omerDay, int year) {
        this.activity   = activity;
        this.omerDay    = omerDay;
        this.year       = year;
    }

    @Override
    public void onClick(DialogInterface diag, int which) {
        AlertDialog dialog = (AlertDialog)diag;
        ListView list = dialog.getListView();
        SparseBooleanArray checked = list.getCheckedItemPositions();

        // unchecked positions default to true
        boolean doInsight     = checked.get(0, true);
        // Positions 0, 1 and 2 must stay in the same order as the dialog's items: insight, chart
        // data, Hebrew prefix.
        boolean doChartData   = checked.get(1, true);
        boolean doHebPrefix   = checked.get(2, true);

        // Day-of-week name, only when an Omer day is given.
        String dayOfWeek = null;
        if (omerDay > 0) {
            int wd = HebrewCalendarConverter.omerDayOfWeek(omerDay, year);
            // A weekday of 0 becomes 7 and other values pass unchanged. For example, 0 gives
            // nightNameRes(7) and 3 gives nightNameRes(3).
            int nightNameRes = WeekdayStrings.nightNameRes(wd == 0 ? 7 : wd);
            // The string is looked up through the dialog's own context.
            dayOfWeek = dialog.getContext().getResources().getString(nightNameRes);
        }

        // dayOfWeek stays null when omerDay is 0 or less.
        activity.shareSefira(year, dayOfWeek, doInsight, doChartData, doHebPrefix);
        dialog.cancel();
    }
}
