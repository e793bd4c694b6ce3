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
    return getLong("EXPIRED_RESPONSE_TIME_CLEANUP_INTERVAL_SECS", 3600L);
  }
}
