/*
 * Stand-in for the analytics screen-view hit builder: screen name and session start.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class o {
    private final Map<String, String> hit = new HashMap<String, String>();

    public o() {
        hit.put("&t", "screenview");
    }

    public o a(String screenName) {
        hit.put("&cd", screenName);
        return this;
    }

    public o a(boolean newSession) {
        if (newSession) hit.put("&sc", "start");
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }
}
