/*
 * Collects map-reduce output in memory in a LinkedHashMap and passes each Output query and write
 * straight to that map, so keys come back in the order they were first inserted.
 */
package com.torneno.common.mapreduce.lib.output;

import com.torneno.common.mapreduce.KeyValueIterator;
import com.torneno.common.mapreduce.Output;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * In-memory Output backed by an insertion-ordered map. Result iteration is not supported.
 */
public class OutputCollector<KEY, VALUE> implements Output<KEY, VALUE> {

    /**
     * Putting a key that is already present replaces its value but keeps the key in its original
     * position in the order.
     */
    Map<KEY, VALUE> data = new LinkedHashMap<>();

    @Override
    public boolean containsKey(KEY key) {
        return data.containsKey(key);
    }

    @Override
    public boolean isEmpty() {
        return data.isEmpty();
    }

    /**
     * Returns the map's live key view, so keys put later also show up in it.
     */
    @Override
    public Set keySet() {
        return data.keySet();

    }

    @Override
    public VALUE get(KEY key) {
        return data.get(key);
    }

    @Override
    public void put(KEY key, VALUE value) {
        data.put(key, value);
    }

    @Override
    public int size() {
        return data.size();
    }

    @Override
    public Collection<VALUE> values() {
        return data.values();
    }

    @Override
    public KeyValueIterator<KEY, VALUE> getResultIterator() {
        throw new UnsupportedOperationException("getResultIterator not implemented");
    }
}
