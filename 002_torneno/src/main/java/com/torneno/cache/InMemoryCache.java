package com.torneno.cache;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The cache of one node, held in memory. It keeps at most the configured number of entries,
 * dropping the least recently used one first, and drops entries that were not read or written
 * for longer than the configured idle time. All methods are synchronized; the views (keySet,
 * values, entrySet) are copies taken at the time of the call.
 */
class InMemoryCache extends AbstractMap implements CoupledCache {

  private final CacheAttributes attributes;
  /**
   * Access order (the true): each get and put moves its entry to the tail, so the head always
   * holds the least recently used entry, which is also the longest idle.
   */
  private final LinkedHashMap<Object, TimedValue> entries = new LinkedHashMap<>(16, 0.75f, true);

  private long hits;
  private long misses;
  private long removes;
  private long updates;

  InMemoryCache(CacheAttributes attributes) {
    this.attributes = attributes;
  }

  CacheAttributes getAttributes() {
    return attributes;
  }

  private static final class TimedValue {
    private final Object value;
    private long lastAccess;

    private TimedValue(Object value, long now) {
      this.value = value;
      this.lastAccess = now;
    }
  }

  private long now() {
    // Wall-clock time: setting the clock back makes entries look younger, and setting it forward
    // expires them early.
    return System.currentTimeMillis();
  }

  /**
   * Drops the entries that idled out. The map is in access order, so the oldest entries come
   * first and the walk stops at the first fresh one.
   */
  private void expire(long now) {
    // Converts seconds to milliseconds: 300 s of idle time gives 300000 ms.
    long idleMs = attributes.getMaxMemoryIdleTimeSeconds() * 1000L;
    if (idleMs <= 0) {
      return;
    }
    Iterator<TimedValue> it = entries.values().iterator();
    while (it.hasNext()) {
      // Only get and put refresh lastAccess and move the entry, which keeps the head the oldest
      // and makes stopping at the first fresh entry correct.
      if (now - it.next().lastAccess > idleMs) {
        it.remove();
      } else {
        break;
      }
    }
  }

  @Override
  public synchronized Object get(Object key) {
    long now = now();
    expire(now);
    TimedValue tv = entries.get(key);
    if (tv == null) {
      misses++;
      return null;
    }
    hits++;
    tv.lastAccess = now;
    return tv.value;
  }

  @Override
  public synchronized boolean containsKey(Object key) {
    // Does not refresh the entry's access time or its place in the order.
    expire(now());
    return entries.containsKey(key);
  }

  @Override
  public synchronized Object put(Object key, Object value) {
    long now = now();
    expire(now);
    // The value is coupled to the key set before it is stored, so getCoupledKeys on the value
    // gives the keys it sits under.
    if (key instanceof CoupledKeyShared && value instanceof CoupledElements) {
      ((CoupledElements) value).setCoupledKeys(((CoupledKeyShared) key).getCoupledElements());
    }
    TimedValue previous = entries.put(key, new TimedValue(value, now));
    updates++;
    int maxEntries = attributes.getMaxEntries();
    if (maxEntries > 0) {
      Iterator<Object> it = entries.keySet().iterator();
      // Drops entries from the head until the cache is within the limit: with a limit of 2, a
      // third put drops the least recently used entry. Evictions don't count as removes.
      while (entries.size() > maxEntries && it.hasNext()) {
        it.next();
        it.remove();
      }
    }
    return previous == null ? null : previous.value;
  }

  @Override
  public synchronized Object remove(Object key) {
    expire(now());
    TimedValue previous = entries.remove(key);
    // A missing key counts as neither a remove nor a miss.
    if (previous == null) {
      return null;
    }
    removes++;
    return previous.value;
  }

  @Override
  public synchronized void remove(CoupledKey[] coupledKeys) {
    // The whole loop runs under one lock, so no other thread sees only some of the keys removed.
    for (CoupledKey coupledKey : coupledKeys) {
      remove(coupledKey);
    }
  }

  @Override
  public synchronized void clear() {
    // Expiry does not run first, so idled-out entries still present are counted as removes too.
    removes += entries.size();
    entries.clear();
  }

  @Override
  public synchronized int size() {
    expire(now());
    return entries.size();
  }

  @Override
  public synchronized Set entrySet() {
    expire(now());
    // A copy in access order with the values unwrapped; later changes to the cache don't show in
    // it, and it cannot be changed. keySet and values come from this copy.
    Map<Object, Object> copy = new LinkedHashMap<>();
    for (Map.Entry<Object, TimedValue> e : entries.entrySet()) {
      copy.put(e.getKey(), e.getValue().value);
    }
    return Collections.unmodifiableMap(copy).entrySet();
  }

  @Override
  public synchronized CacheStatistics getCacheStatistics() {
    expire(now());
    return new CacheStatistics(entries.size(), hits, misses, removes, updates);
  }

  @Override
  public String toString() {
    return "InMemoryCache [" + attributes.getCacheName() + "]";
  }
}
