/*
 * Stand-in for the analytics client (the real service can't be had here): one instance per
 * process that hands out trackers and notes activity starts and stops. Hits stay on the device.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

public class GoogleAnalytics {
    static final String TAG = "GAv4";
    private static GoogleAnalytics instance;
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    /** The process-wide instance. */
    public static synchronized GoogleAnalytics a(Context context) {
        if (instance == null) instance = new GoogleAnalytics(context.getApplicationContext());
        return instance;
    }

    /** A tracker configured from an xml resource whose string ga_trackingId names the property. */
    public Tracker a(int configResId) {
        String trackingId = null;
        XmlResourceParser parser = context.getResources().getXml(configResId);
        try {
            for (int e = parser.getEventType(); e != XmlResourceParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlResourceParser.START_TAG && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "bad tracker config", e);
        } finally {
            parser.close();
        }
        return new Tracker(trackingId);
    }

    /** Activity start. */
    public void a(Activity activity) {
        Log.i(TAG, "start " + activity.getClass().getSimpleName());
    }

    /** Activity stop. */
    public void c(Activity activity) {
        Log.i(TAG, "stop " + activity.getClass().getSimpleName());
    }
}
