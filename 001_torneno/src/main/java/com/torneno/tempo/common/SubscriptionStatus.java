/*
 * Feed subscription states, each with a short key, looked up through a map built once when the
 * enum loads.
 */
package com.torneno.tempo.common;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public enum SubscriptionStatus {
    OPT_OUT("o")
    ;

    private final String key;

    /**
     * Map from key to status, used by {@link #valueOfKey(String)}.
     */
    private static final Map<String, SubscriptionStatus> KEYED_VALUES;
    static {
        ImmutableMap.Builder<String, SubscriptionStatus> b = ImmutableMap.builder();
        for (SubscriptionStatus s : values()) {
            // Keys must be unique, because the builder rejects duplicate keys when build runs and
            // class initialization would then fail.
            b.put(s.getKey(), s);
        }
        KEYED_VALUES = b.build();
    }

    private SubscriptionStatus(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns null for any key that no constant uses.
     */
    public static SubscriptionStatus valueOfKey(String key) {
        return KEYED_VALUES.get(key);
    }
}
