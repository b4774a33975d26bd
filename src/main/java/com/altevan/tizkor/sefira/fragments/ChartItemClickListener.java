/*
 * Handles a choice in the chart's long-press dialog: it records an analytics event and calls the
 * matching ChartActivity method for the stored day.
 */
package com.altevan.tizkor.sefira.fragments;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.altevan.tizkor.sefira.activity.ChartActivity;
import com.altevan.tizkor.sefira.analytics.AnalyticsHelper;

/**
 * Click listener for the long press dialog in the chart.
 */
class ChartItemClickListener implements DialogInterface.OnClickListener {
    final LongPressDialog fragment;
    final int day;

    ChartItemClickListener(LongPressDialog fragment, int day) {
        this.day = day;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // getActivity returns null once the fragment is detached, so a late click is ignored.
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            // The values of which are item indexes from LongPressDialog: 0 is the preview and 1 is
            // the catch-up entry, which exists only when the day is already due. The cast requires
            // the host to be a ChartActivity.
            if (which == 1) {// Catch-up
                AnalyticsHelper.sendEventWithLabel(activity, "Chart", "Catch Up To", Integer.toString(day));
                ((ChartActivity) activity).markDaysUpTo(day);
            } else if (which == 0) { // Preview
                AnalyticsHelper.sendEventWithLabel(activity, "Chart", "Launch Preview", Integer.toString(day));
                ((ChartActivity) activity).openPreview(day);
            }
        }
    }
}
