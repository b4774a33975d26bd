/*
 * Keeps a small map that a() exposes read-only. a(other) copies every entry into other,
 * overwriting keys it already has, and toString prefixes each key with "dimension", so key 3
 * prints as dimension3.
 */
package com.google.android.gms.b;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class a extends ac {
    private Map a;

    public a() {
        this.a = new HashMap(4);
    }

    public Map a() {
        return Collections.unmodifiableMap(this.a);
    }

    public void a(a other) {
        other.a.putAll(this.a);
    }

    @Override
    public void a(ac other) {
        // The cast throws ClassCastException when other is not this class.
        a((a) other);
    }

    @Override
    public String toString() {
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) this.a.entrySet()) {
            hashMap.put("dimension" + entry.getKey(), entry.getValue());
        }
        return a((Object) hashMap);
    }
}
