package com.torneno.core.configuration;

/**
 * The feature toggles that the core consults.
 */
public interface FeatureToggles {

  /**
   * Whether the news metrics are written to their log.
   */
  boolean isNewsMetricsLoggingEnabled();
}
