package com.torneno.cache;

/**
 * How a cache is set up: its name, how many entries it keeps, how long an entry may stay unread,
 * and how it is spread over the nodes. Made with {@link CacheAttributesBuilder}.
 */
public class CacheAttributes {

  /**
   * How the entries are spread over the nodes of the cluster.
   */
  public enum CacheDistributionMode {
    FULLY_DISTRIBUTED,
    FULLY_DISTRIBUTED_WITH_LOCAL_READS
  }

  private final String cacheName;
  private final int maxEntries;
  /**
   * Given in seconds; InMemoryCache multiplies by 1000 to compare it with millisecond clock
   * readings.
   */
  private final long maxMemoryIdleTimeSeconds;
  /**
   * FULLY_DISTRIBUTED when the builder is not given a mode.
   */
  private final CacheDistributionMode cacheDistributionMode;
  private final boolean tracingEnabled;

  /**
   * Package-private, so attributes are made only through CacheAttributesBuilder, which requires a
   * name.
   */
  CacheAttributes(String cacheName, int maxEntries, long maxMemoryIdleTimeSeconds,
      CacheDistributionMode cacheDistributionMode, boolean tracingEnabled) {
    this.cacheName = cacheName;
    this.maxEntries = maxEntries;
    this.maxMemoryIdleTimeSeconds = maxMemoryIdleTimeSeconds;
    this.cacheDistributionMode = cacheDistributionMode;
    this.tracingEnabled = tracingEnabled;
  }

  public String getCacheName() {
    return cacheName;
  }

  /**
   * Zero or less means no limit.
   */
  public int getMaxEntries() {
    return maxEntries;
  }

  /**
   * Zero or less means entries never idle out.
   */
  public long getMaxMemoryIdleTimeSeconds() {
    return maxMemoryIdleTimeSeconds;
  }

  public CacheDistributionMode getCacheDistributionMode() {
    return cacheDistributionMode;
  }

  public boolean isTracingEnabled() {
    return tracingEnabled;
  }

  @Override
  public String toString() {
    return "CacheAttributes [cacheName=" + cacheName + ", maxEntries=" + maxEntries + ", maxMemoryIdleTimeSeconds="
        + maxMemoryIdleTimeSeconds + ", cacheDistributionMode=" + cacheDistributionMode + ", tracingEnabled="
        + tracingEnabled + "]";
  }
}
