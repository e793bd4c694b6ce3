/*
 * Periodically deletes expired user response times while the metrics gathering toggle is on,
 * running the delete through the admin security helper. The repeat interval comes from
 * UserResponseTimeConfiguration in seconds.
 */
package com.torneno.common.timer.urt;

import com.torneno.common.timer.AppianTimer;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.urt.cfg.UserResponseTimeConfiguration;
import com.torneno.urt.persistence.UserResponseTimeService;

import java.util.concurrent.TimeUnit;

public class ExpiredResponseTimeCleanupTimer extends AppianTimer {
  /**
   * Static, so the configuration is fetched once at class initialization and read for the interval
   * when the constructor runs.
   */
  private static final UserResponseTimeConfiguration userResponseTimeConfiguration = ConfigurationFactory.getConfiguration(UserResponseTimeConfiguration.class);
  private static final int TIMER_VERSION = 1;
  private static final String TIMER_ID = "ExpiredResponseTimeCleanupTimer";

  private UserResponseTimeService userResponseTimeService;
  private FeatureToggleConfiguration featureToggleConfiguration;

  public ExpiredResponseTimeCleanupTimer(UserResponseTimeService userResponseTimeService, FeatureToggleConfiguration featureToggleConfiguration) {
    super(TIMER_ID, TIMER_VERSION, 0, TimeUnit.SECONDS.toMillis(userResponseTimeConfiguration.getExpiredResponseTimeCleanupIntervalSecs()));
    this.userResponseTimeService = userResponseTimeService;
    this.featureToggleConfiguration = featureToggleConfiguration;
  }

  @Override
  public void timeout() {
    // The toggle is checked on every timeout, so switching it off stops deletions without
    // rescheduling the timer.
    if (featureToggleConfiguration.isRecordMetricsGatheringEnabled()) {
      SpringSecurityContextHelper.runAsAdmin(userResponseTimeService::deleteExpiredResponseTimes);
    }
  }
}
