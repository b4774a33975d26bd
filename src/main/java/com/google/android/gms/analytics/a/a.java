/*
 * Map holder whose a(prefix) returns a new map with every key prefixed, so prefix "pr1" turns key
 * "nm" into "pr1nm"; toString passes the map to ac.a.
 */
package com.google.android.gms.analytics.a;

import com.google.android.gms.b.ac;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class a {
    Map a = new HashMap();

    public Map a(String prefix) {
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) this.a.entrySet()) {
            hashMap.put(prefix + ((String) entry.getKey()), entry.getValue());
        }
        return hashMap;
    }

    @Override
    public String toString() {
        return ac.a(this.a);
    }
}
