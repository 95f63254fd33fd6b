package dev.eml.ships.ship;

import java.util.HashMap;
import java.util.Map;

/**
 * Copies Lua payloads into plain, bounded maps detached from the table they arrive in.
 */
final class LuaCopy {
    private LuaCopy() {}

    /** A bounded plain copy of a table payload (at most 64 entries, string keys only), {@code null} when the payload is not a table. */
    static Map<String, Object> table(Object payload, int depth) {
        // Which 64 entries are kept depends on the source map's iteration order.
        if (!(payload instanceof Map<?, ?> map)) return null;
        Map<String, Object> out = new HashMap<>();
        int n = 0;
        for (var e : map.entrySet()) {
            // The count covers every entry, including ones skipped or dropped, so 64 non-string
            // keys leave the result empty.
            if (++n > 64) break;
            if (!(e.getKey() instanceof String key)) continue;
            // Each nesting level lowers depth by one. table(p, 2) keeps one nested level and drops
            // tables nested any deeper.
            Object v = value(e.getValue(), depth - 1);
            // Unsupported values leave out their key entirely rather than mapping it to null.
            if (v != null) out.put(key, v);
        }
        return out;
    }

    private static Object value(Object v, int depth) {
        if (v instanceof String || v instanceof Boolean) return v;
        // Integers become doubles, so 3 arrives as 3.0.
        if (v instanceof Number num) return num.doubleValue(); // Lua numbers arrive boxed; normalise
        if (v instanceof Map && depth > 0) return table(v, depth);
        return null;
    }
}
