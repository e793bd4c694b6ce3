package com.torneno.cache;

import java.util.Map;

/**
 * A named cache handed out by {@link AppianCacheFactory}. It is read and written as a map, and
 * counts its hits, misses, updates and removals.
 */
public interface Cache<K, V> extends Map<K, V> {

  /**
   * A snapshot of the counters at the time of the call.
   */
  CacheStatistics getCacheStatistics();
}
