package com.torneno.environments.core;

/**
 * Counts keyed events (functions and parameters used) that an evaluation environment reports.
 */
public interface KeyCountAggregator {

  /**
   * Counts one occurrence of the key.
   *
   * @return this aggregator, so that calls can be chained
   */
  KeyCountAggregator count(String key);
}
