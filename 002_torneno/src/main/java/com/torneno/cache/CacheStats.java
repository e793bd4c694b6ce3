package com.torneno.cache;

/**
 * The statistics of a cache together with the name the cache is known by.
 */
public class CacheStats {

  /**
   * Both fields are null until set.
   */
  private String name;
  private CacheStatistics cacheStatistics;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public CacheStatistics getCacheStatistics() {
    return cacheStatistics;
  }

  public void setCacheStatistics(CacheStatistics cacheStatistics) {
    this.cacheStatistics = cacheStatistics;
  }
}
