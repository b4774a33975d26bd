/*
 * Holds lists a and b, a map c from string keys to lists of analytics a items, and an optional d.
 * a(ap) merges all of these into another ap, and toString gathers the non-empty collections under
 * "products", "promotions" and "impressions", plus "productAction", for ac.a.
 */
package com.google.android.gms.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ap extends ac {
    private com.google.android.gms.analytics.a.b d;
    private final List a = new ArrayList();
    private final List b = new ArrayList();
    private final Map c = new HashMap();

    @Override
    public void a(ac other) {
        a((ap) other);
    }

    public void a(ap other) {
        // Appends rather than replaces, so items already in other stay ahead of these.
        other.a.addAll(this.a);
        other.b.addAll(this.b);
        Iterator entries = this.c.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            String key = (String) entry.getKey();
            Iterator items = ((List) entry.getValue()).iterator();
            while (items.hasNext()) {
                // Re-adding through the keyed method creates lists for keys other lacks and
                // appends to the ones it has.
                other.a((com.google.android.gms.analytics.a.a) items.next(), key);
            }
        }
        // A null d never clears the d that other already holds.
        if (this.d != null) {
            other.d = this.d;
        }
    }

    public List b() {
        return Collections.unmodifiableList(this.a);
    }

    public Map c() {
        return this.c;
    }

    public List d() {
        return Collections.unmodifiableList(this.b);
    }

    public com.google.android.gms.analytics.a.b a() {
        return this.d;
    }

    public void a(com.google.android.gms.analytics.a.a item, String key) {
        // Null items are dropped, and a null key is stored as "", so a(x, null) and a(x, "") share
        // one list.
        if (item != null) {
            if (key == null) {
                key = "";
            }
            if (!this.c.containsKey(key)) {
                this.c.put(key, new ArrayList());
            }
            ((List) this.c.get(key)).add(item);
        }
    }

    @Override
    public String toString() {
        HashMap hashMap = new HashMap();
        if (!this.a.isEmpty()) {
            hashMap.put("products", this.a);
        }
        if (!this.b.isEmpty()) {
            hashMap.put("promotions", this.b);
        }
        if (!this.c.isEmpty()) {
            hashMap.put("impressions", this.c);
        }
        // Unlike the three collections, productAction is always put, even when d is null.
        hashMap.put("productAction", this.d);
        return a((Object) hashMap);
    }
}
