package com.google.android.gms.b;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps a small map that a() exposes read-only. a(other) copies every entry into other,
 * overwriting keys it already has, and toString prefixes each key with "metric", so key 2 prints
 * as metric2.
 */
public final class b extends ac {
    private Map a;

    public b() {
        this.a = new HashMap(4);
    }

    public Map a() {
        return Collections.unmodifiableMap(this.a);
    }

    @Override
    public void a(ac other) {
        // The cast throws ClassCastException when other is not this class.
        a((b) other);
    }

    public void a(b other) {
        other.a.putAll(this.a);
    }

    @Override
    public String toString() {
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) this.a.entrySet()) {
            hashMap.put("metric" + entry.getKey(), entry.getValue());
        }
        return a((Object) hashMap);
    }
}
