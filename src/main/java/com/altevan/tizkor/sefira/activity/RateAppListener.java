/*
 * Closes the end dialog, logs the press, then opens the store page for the running package in
 * whatever app handles the view intent.
 */
package com.altevan.tizkor.sefira.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;

/**
 * End dialog button that opens the app store page to rate the app.
 */
final class RateAppListener
implements DialogInterface.OnClickListener
{
    final Activity activity;

    RateAppListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is cancelled first, so it is closed before the store app opens.
        dialog.cancel();

        AnalyticsHelper.sendEventWithLabel(activity,
                "End Dialog", "Button Press", "Rate the App");
        Intent myLink = new Intent(Intent.ACTION_VIEW,
                                   Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        activity.startActivity(myLink);
    }
}
