/*
 * Thread-safe buffer between the map and reduce phases: it groups every value written for a key
 * into a list and keeps keys in the order they were first inserted. A ReentrantReadWriteLock lets
 * readers run together, while put holds the write lock alone. Work.submit fills it through
 * MapRecordWriter, then gives getKeyValueIterator to the reducer, which sees each key with all its
 * values.
 */
package com.torneno.common.mapreduce;

import com.torneno.common.mapreduce.lib.input.KeyValueIteratorMap;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public class MapOutput<KEY, VALUE> {
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock read = lock.readLock();
    private final Lock write = lock.writeLock();
    /**
     * Keys are kept in the order they were first put, and each list holds its values in write
     * order.
     */
    final LinkedHashMap<KEY, Collection<VALUE>> data;

    public MapOutput() {
        data = new LinkedHashMap<KEY, Collection<VALUE>>();
    }

    public boolean containsKey(Object key) {
        read.lock();

        try {
            return data.containsKey(key);
        } finally {
            read.unlock();
        }
    }

    public KeyValueIterator<KEY, ? extends Iterable<VALUE>> getKeyValueIterator() {
        read.lock();

        try {
            return new KeyValueIteratorMap<>(data);
        } finally {
            read.unlock();
        }
    }

    public boolean isEmpty() {
        read.lock();

        try {
            return data.isEmpty();
        } finally {
            read.unlock();
        }
    }

    public Set keySet() {
        read.lock();

        try {
            return data.keySet();
        } finally {
            read.unlock();
        }
    }

    /**
     * Null keys are dropped without effect. Example: put(a,1), put(b,2), put(a,3) leaves a=[1,3]
     * and b=[2], with a ahead of b.
     */
    public void put(KEY key, VALUE value) {
        if (null == key) {
            return;
        }

        write.lock();

        try {
            if (data.containsKey(key)) {
                Collection<VALUE> values = data.get(key);

                // A key mapped to a null collection falls through to here and gets a fresh list.
                if (null != values) {
                    values.add(value);
                    data.put(key, values);
                    return;
                }
            }

            LinkedList<VALUE> values = new LinkedList<VALUE>();

            values.add(value);
            data.put(key, values);
        } finally {
            write.unlock();
        }
    }

    public int size() {
        read.lock();

        try {
            return data.size();
        } finally {
            read.unlock();
        }
    }

    public Iterable<Collection<VALUE>> values() {
        read.lock();

        try {
            return data.values();
        } finally {
            read.unlock();
        }
    }
}
