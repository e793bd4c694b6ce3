/*
 * Result store for the reduce phase: ReduceRecordWriter puts each reducer pair here, and
 * Work.submit returns it.
 */
package com.torneno.common.mapreduce;

import java.util.Collection;
import java.util.Set;

public interface Output<KEY, VALUE> {
    boolean containsKey(KEY key);

    boolean isEmpty();

    Set keySet();

    VALUE get(KEY key);

    Collection<VALUE> values();

    KeyValueIterator<KEY, VALUE> getResultIterator();

    void put(KEY key, VALUE value);

    int size();
}
