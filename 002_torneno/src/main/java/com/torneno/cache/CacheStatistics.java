/*
 * Holds five counter values fixed when the object is made and read through getters, so it does not
 * change as the cache goes on counting.
 */
package com.torneno.cache;

/**
 * The counters of one cache at one moment.
 */
public class CacheStatistics {

  private final long objectCount;
  private final long cacheHits;
  private final long cacheMisses;
  private final long removeCount;
  private final long updateCount;

  /**
   * The five longs come in the order object count, hits, misses, removes, updates; swapping two of
   * them still compiles, so keep callers in this order.
   */
  public CacheStatistics(long objectCount, long cacheHits, long cacheMisses, long removeCount, long updateCount) {
    this.objectCount = objectCount;
    this.cacheHits = cacheHits;
    this.cacheMisses = cacheMisses;
    this.removeCount = removeCount;
    this.updateCount = updateCount;
  }

  public long getObjectCount() {
    return objectCount;
  }

  public long getCacheHits() {
    return cacheHits;
  }

  public long getCacheMisses() {
    return cacheMisses;
  }

  public long getRemoveCount() {
    return removeCount;
  }

  public long getUpdateCount() {
    return updateCount;
  }

  @Override
  public String toString() {
    return "CacheStatistics [objectCount=" + objectCount + ", cacheHits=" + cacheHits + ", cacheMisses="
        + cacheMisses + ", removeCount=" + removeCount + ", updateCount=" + updateCount + "]";
  }
}
