package com.altevan.tizkor.sefira.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;

/**
 * "Okay" button of the end dialog: logs the press and closes the dialog.
 */
final class EndOkayListener
implements DialogInterface.OnClickListener
{
    final Activity activity;

    EndOkayListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsHelper.sendEventWithLabel(activity,
                                           "End Dialog", "Button Press", "Okay");
        dialog.cancel();
    }
}
