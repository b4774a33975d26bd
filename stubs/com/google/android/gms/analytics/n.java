/*
 * Stand-in for the analytics event hit builder: category, action and label.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class n {
    private final Map<String, String> hit = new HashMap<String, String>();

    public n() {
        hit.put("&t", "event");
    }

    public n a(String category) {
        hit.put("&ec", category);
        return this;
    }

    public n b(String action) {
        hit.put("&ea", action);
        return this;
    }

    public n c(String label) {
        hit.put("&el", label);
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }
}
