package com.torneno.urt.cfg;

import com.torneno.common.config.AbstractConfiguration;

/**
 * The settings of the user response time metrics (keys "conf.urt.*").
 */
public class UserResponseTimeConfiguration extends AbstractConfiguration {

  public static final String PREFIX = "conf.urt";

  public UserResponseTimeConfiguration() {
    super(PREFIX, true);
  }

  /**
   * How often the expired response times are deleted; one hour unless set.
   */
  public long getExpiredResponseTimeCleanupIntervalSecs() {
    // Read in seconds: 3600 means one cleanup an hour.
    return getLong("EXPIRED_RESPONSE_TIME_CLEANUP_INTERVAL_SECS", 3600L);
  }

  /**
   * How many days a response time is kept; 30 unless set.
   */
  public long getResponseTimeRetentionDays() {
    // Example: 30 deletes every row recorded more than 30 × 24 hours before now.
    return getLong("RESPONSE_TIME_RETENTION_DAYS", 30L);
  }

  /**
   * How many response times of one cleanup period (an hour) are kept, the newest; 10000 unless set.
   */
  public int getMaxResponseTimesPerCleanupPeriod() {
    return getPositiveInt("MAX_RESPONSE_TIMES_PER_CLEANUP_PERIOD", 10000);
  }
}
