/*
 * Plain holder for one advertisement: its kind, TEXT or URL, its text, link, optional image and
 * label, with a creation time taken from the elapsed-realtime clock.
 */
package com.altevan.tizkor.sefira.widgets;

import android.graphics.Bitmap;
import android.os.SystemClock;

public class AdData {

    public static final int TEXT = 1;
    public static final int URL = 2;

    public String text;
    public String url;
    public Bitmap image;
    public long createdAt;
    public long delay;

    private boolean enabled;
    public int type;
    public String label;

    public AdData(boolean enabled, int type, String label) {
        this.enabled = enabled;
        this.type = type;
        this.label = label;
        // The elapsed-realtime clock counts from boot, including deep sleep, so wall-clock changes
        // do not shift this stamp.
        this.createdAt = SystemClock.elapsedRealtime();
    }

    public boolean isEnabled() { return enabled; }
}
