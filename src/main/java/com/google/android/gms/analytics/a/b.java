/*
 * a() hands out a copy of the map, while toString drops one leading "&" from each key before
 * passing the map to ac.a, so "&pa" prints as "pa".
 */
package com.google.android.gms.analytics.a;

import com.google.android.gms.b.ac;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class b {
    Map a;

    public Map a() {
        return new HashMap(this.a);
    }

    @Override
    public String toString() {
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) this.a.entrySet()) {
            if (((String) entry.getKey()).startsWith("&")) {
                // If both "&x" and "x" are keys, whichever is visited later in the loop decides
                // the value under "x".
                hashMap.put(((String) entry.getKey()).substring(1), entry.getValue());
            } else {
                hashMap.put(entry.getKey(), entry.getValue());
            }
        }
        return ac.a(hashMap);
    }
}
