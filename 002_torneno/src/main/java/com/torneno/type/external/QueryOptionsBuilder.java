/*
 * Builds QueryOptions whose memory cap and timeout start from the configured values, read once in
 * the constructor; the setters override them, and each build call creates a new QueryOptions from
 * the current pair.
 */
package com.torneno.type.external;

import com.torneno.suite.cfg.ConfigurationFactory;

public class QueryOptionsBuilder {

  int memoryCap;
  int queryTimeout;
  
  public QueryOptionsBuilder() {
    QueryOptionsConfig config = ConfigurationFactory.getConfiguration(QueryOptionsConfig.class);
    this.memoryCap = config.getMemoryCap();
    this.queryTimeout = config.getQueryTimeout();
  }
  
  public QueryOptions build() {
    return new QueryOptions(memoryCap, queryTimeout);
  }
  
  public void setMemoryCap(int memoryCap) {
    this.memoryCap = memoryCap;
  }
  
  public void setQueryTimeout(int queryTimeout) {
    this.queryTimeout = queryTimeout;
  }
}
