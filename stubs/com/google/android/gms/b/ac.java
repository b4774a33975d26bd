/*
 * Stand-in for the analytics library's hit-data base class (the real client can't be had here):
 * the merge contract its subclasses implement and the text form they print with.
 */
package com.google.android.gms.b;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class ac {
    /** Merges this object's values into other. */
    public abstract void a(ac other);

    /**
     * Text form of a value: maps print as {key=value, ...} in key order without null values,
     * lists as [item, ...], anything else as its string.
     */
    public static String a(Object value) {
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry entry : ((Map<Object, Object>) new TreeMap((Map) value)).entrySet()) {
                if (entry.getValue() == null) continue;
                if (sb.length() > 1) sb.append(", ");
                sb.append(entry.getKey()).append('=').append(a(entry.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List) value) {
                if (sb.length() > 1) sb.append(", ");
                sb.append(a(item));
            }
            return sb.append(']').toString();
        }
        return String.valueOf(value);
    }
}
