/*
 * Collects cache settings through setters that each return the builder, so calls can be chained,
 * then makes CacheAttributes from them; only the name is required.
 */
package com.torneno.cache;

/**
 * Builds {@link CacheAttributes}. A cache built without limits keeps every entry until it is
 * removed.
 */
public class CacheAttributesBuilder {

  private String cacheName;
  /**
   * Zero unless set, which CacheAttributes reads as no entry limit.
   */
  private int maxEntries;
  /**
   * Zero unless set, so entries never idle out.
   */
  private long maxMemoryIdleTimeSeconds;
  private CacheAttributes.CacheDistributionMode cacheDistributionMode =
      CacheAttributes.CacheDistributionMode.FULLY_DISTRIBUTED;
  private boolean tracingEnabled;

  public CacheAttributesBuilder setCacheName(String cacheName) {
    this.cacheName = cacheName;
    return this;
  }

  public CacheAttributesBuilder setMaxEntries(int maxEntries) {
    this.maxEntries = maxEntries;
    return this;
  }

  public CacheAttributesBuilder setMaxMemoryIdleTimeSeconds(long maxMemoryIdleTimeSeconds) {
    this.maxMemoryIdleTimeSeconds = maxMemoryIdleTimeSeconds;
    return this;
  }

  public CacheAttributesBuilder setCacheDistributionMode(CacheAttributes.CacheDistributionMode cacheDistributionMode) {
    this.cacheDistributionMode = cacheDistributionMode;
    return this;
  }

  public CacheAttributesBuilder setTracingEnabled(boolean tracingEnabled) {
    this.tracingEnabled = tracingEnabled;
    return this;
  }

  public CacheAttributes createCacheAttributes() {
    // The name is checked only here, so leaving out setCacheName, or passing it null, fails at
    // build time. For example, a builder given only the name "x" yields no limits,
    // FULLY_DISTRIBUTED and tracing off.
    if (cacheName == null) {
      throw new IllegalStateException("A cache needs a name");
    }
    return new CacheAttributes(cacheName, maxEntries, maxMemoryIdleTimeSeconds, cacheDistributionMode, tracingEnabled);
  }
}
