/*
 * Reads the query memory cap and timeout from configuration under the conf.data.query prefix,
 * passing each getter's matching default method to getInt as the fallback.
 */
package com.torneno.type.external;

import com.torneno.common.config.AbstractConfiguration;

public class QueryOptionsConfig extends AbstractConfiguration {
  public static final String PROP_PREFIX = "conf.data.query";
  
  public static final String PROP_MEMORY_CAP = "memory.limit";
  public static final String PROP_DEFAULT_TIMEOUT = "timeout";

  public QueryOptionsConfig() {
    super(PROP_PREFIX);
  }
  
  public int getMemoryCap() {
    return getInt(PROP_MEMORY_CAP, getDefaultMemoryCap());
  }
  
  public int getQueryTimeout() {
    return getInt(PROP_DEFAULT_TIMEOUT, getDefaultQueryTimeout());
  }

  /**
   * These default getters are public and non-final, so a subclass can change the fallback without
   * touching the property keys.
   */
  public int getDefaultMemoryCap() {
    return 1024 * 1024; // 1MB
  }
  
  public int getDefaultQueryTimeout() {
    return 10;
  }
}
