/*
 * Stand-in for the analytics tracker: stamps each hit with its tracking id and keeps it in the
 * device log instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** Sends one hit built by a hit builder. */
    public void a(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<String, String>(hit);
        sent.put("&tid", trackingId);
        Log.i(GoogleAnalytics.TAG, "hit " + sent);
    }
}
