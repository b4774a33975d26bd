/*
 * The No button of the clear chart dialog logs the refusal and cancels the dialog, leaving
 * chartPrefs untouched.
 */
package com.altevan.tizkor.sefira.activity;

import android.content.DialogInterface;

import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;

class ClearChartCancelListener
implements DialogInterface.OnClickListener
{
    final ChartActivity activity;

    ClearChartCancelListener(ChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsHelper.sendEventWithLabel(activity,
                                           "Chart", "Clear Chart", "No");
        // Nothing else follows: no prefs change and no adapter refresh.
        dialog.cancel();
    }
}
