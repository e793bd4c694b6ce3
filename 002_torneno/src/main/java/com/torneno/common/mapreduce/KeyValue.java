package com.torneno.common.mapreduce;

/**
 * One key/value pair, as the map and reduce phases hand them on.
 */
public class KeyValue<KEY, VALUE> {
    private final KEY key;
    private final VALUE value;

    /**
     * Either part may be null; nothing is checked.
     */
    public KeyValue(KEY key, VALUE value) {
        this.key = key;
        this.value = value;
    }

    public KEY getKey() {
        return key;
    }

    public VALUE getValue() {
        return value;
    }
}
