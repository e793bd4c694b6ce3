package com.torneno.process.analytics2;

import com.torneno.common.config.AbstractConfiguration;

/**
 * The process analytics settings (keys "conf.analytics2.*"): the most rows a process report may
 * return, conf.analytics2.MAX_REPORT_ROWS.
 */
public class AnalyticsConfiguration extends AbstractConfiguration {

  public static final String PREFIX = "conf.analytics2";

  /**
   * The row limit used when MAX_REPORT_ROWS is not set.
   */
  private static final int DEFAULT_MAX_REPORT_ROWS = 10000;

  /**
   * The setting's keys are read under this prefix, so the row limit's key is
   * conf.analytics2.MAX_REPORT_ROWS.
   */
  public AnalyticsConfiguration() {
    super(PREFIX);
  }

  public int getMaxReportRows() {
    return getPositiveInt("MAX_REPORT_ROWS", DEFAULT_MAX_REPORT_ROWS);
  }
}
