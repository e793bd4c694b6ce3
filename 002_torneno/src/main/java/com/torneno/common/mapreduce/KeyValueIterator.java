/*
 * Cursor over key/value pairs: next advances, reporting whether a pair exists.
 */
package com.torneno.common.mapreduce;

public interface KeyValueIterator<KEY, VALUE> {
    KEY getKey();

    VALUE getValue();

    boolean next();
}
