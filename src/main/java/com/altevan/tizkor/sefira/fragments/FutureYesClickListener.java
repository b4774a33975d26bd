/*
 * "Yes" handler for FutureCheckDialog. It logs the choice and asks the hosting ChartActivity to
 * toggle the stored day.
 */
package com.altevan.tizkor.sefira.fragments;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.altevan.tizkor.sefira.activity.ChartActivity;
import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;

class FutureYesClickListener implements DialogInterface.OnClickListener {
    final FutureCheckDialog fragment;
    final int day;

    FutureYesClickListener(FutureCheckDialog fragment, int day) {

        this.fragment = fragment;
        this.day = day;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            // The cast assumes the host is a ChartActivity; toggleDay runs only when the fragment
            // is still attached.
            AnalyticsHelper.sendEventWithLabel(activity, "Chart", "Check Future " + day, "Yes");
            ((ChartActivity) activity).toggleDay(day);
        }
    }
}
