package com.altevan.tizkor.sefira.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.altevan.tizkor.sefira.HebrewCalendarConverter;
import com.altevan.tizkor.sefira.WeekdayStrings;

/**
 * Same behavior as HomeDaySelectListener, line for line.
 */
class HomeDaySelectListenerAlt
implements DialogInterface.OnClickListener
{
    final HomeActivity activity;
    final int            month;
    final int            year;

    HomeDaySelectListenerAlt(HomeActivity activity, int month, int year) {
        this.activity = activity;
        this.month     = month;
        this.year      = year;
    }

    @Override
    public void onClick(DialogInterface diag, int which) {
        AlertDialog dialog = (AlertDialog)diag;
        ListView list = dialog.getListView();
        SparseBooleanArray checked = list.getCheckedItemPositions();

        // unchecked positions default to true
        boolean doInsight     = checked.get(0, true);
        boolean doChartData   = checked.get(1, true);
        boolean doHebPrefix   = checked.get(2, true);

        // Day-of-week name, only when a month is given.
        String dayOfWeek = null;
        if (month > 0) {
            // Adding and subtracting 1 leaves the converter's result as is.
            int wd = HebrewCalendarConverter.julianDayOfMonth(month, year) + 1 - 1;
            // Maps 0 to 7 to fit the 1..7 range of nightNameRes.
            int nightNameRes = WeekdayStrings.nightNameRes(wd == 0 ? 7 : wd);
            dayOfWeek = dialog.getContext().getResources().getString(nightNameRes);
        }

        // year goes to shareSefira; dayOfWeek is null unless month is positive.
        activity.shareSefira(year, dayOfWeek, doInsight, doChartData, doHebPrefix);
        dialog.cancel();
    }
}
