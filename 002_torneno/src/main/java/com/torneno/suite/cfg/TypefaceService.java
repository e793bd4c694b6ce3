package com.torneno.suite.cfg;

import com.torneno.common.monitoring.TypefaceStats;

/**
 * The typefaces that administrators choose for the site.
 */
public interface TypefaceService {

  /**
   * The typeface settings reported in the metrics log.
   */
  TypefaceStats getTypefaceStats();
}
