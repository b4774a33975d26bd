/*
 * Stand-in for the analytics timing hit builder: category, variable, label and time in ms.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class q {
    private final Map<String, String> hit = new HashMap<String, String>();

    public q() {
        hit.put("&t", "timing");
    }

    public q b(String category) {
        hit.put("&utc", category);
        return this;
    }

    public q a(String variable) {
        hit.put("&utv", variable);
        return this;
    }

    public q c(String label) {
        hit.put("&utl", label);
        return this;
    }

    public q a(long millis) {
        hit.put("&utt", Long.toString(millis));
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }
}
