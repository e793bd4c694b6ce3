/*
 * Walks a map's entries in entry-set order as a cursor: next() advances and caches the current key
 * and value, which getKey() and getValue() then return.
 */
package com.torneno.common.mapreduce.lib.input;

import com.torneno.common.mapreduce.KeyValueIterator;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class KeyValueIteratorMap<KEY, VALUE> implements KeyValueIterator<KEY, VALUE> {
	KEY key = null;
	VALUE value = null;
	Iterator<Entry<KEY, VALUE>> iterator;

	public KeyValueIteratorMap(Map<KEY, VALUE> map) {
		this.iterator = map.entrySet().iterator();
	}

	@Override
	public KEY getKey() {
		return key;
	}

	@Override
	public VALUE getValue() {
		return value;
	}

	@Override
	public boolean next() {
		// Before the first next() both getters return null; once the entries run out, next()
		// returns false and the last key and value stay cached.
		boolean put = iterator.hasNext();
		if (put) {
			Entry<KEY, VALUE> entry = iterator.next();
			
			key = entry.getKey();
			value = entry.getValue();
		}
		return put;
	}
}
