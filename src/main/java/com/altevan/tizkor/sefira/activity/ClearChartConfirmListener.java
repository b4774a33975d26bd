package com.altevan.tizkor.sefira.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.altevan.hbook.Holder;
import com.altevan.tizkor.sefira.WeekdayStrings;
import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;
import com.altevan.tizkor.sefira.core.CompatHelper;

/**
 * "Yes" button of the clear chart dialog: wipes every tick in chartPrefs, keeping the chart's year,
 * then updates notifications and the chart.
 */
class ClearChartConfirmListener
implements DialogInterface.OnClickListener
{
    final ChartActivity activity;

    Holder guardUnused;

    ClearChartConfirmListener(ChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // clear the counting history
        SharedPreferences.Editor editor = activity.chartPrefs.edit();
        editor.clear();
        editor.putInt("lastYear", activity.currentYear);
        CompatHelper.commitEdits(editor);

        AnalyticsHelper.sendEventWithLabel(activity,
                                           "Chart", "Clear Chart", "Yes");

        // Runs after the commit so the backup takes the emptied history.
        WeekdayStrings.notifyBackup(activity);

        dialog.cancel();
        // Redraws rows so every counted mark turns blank.
        activity.refreshAdapter();
    }
}
