/*
 * Runs an hourly cleanup of excess user response times, coordinated across callers through one
 * timestamp kept in an RDBMS-backed configuration namespace. Each timeout checks the metrics
 * feature toggle, reads the last-run timestamp past the cache, and stops unless at least an hour
 * has passed. It then writes its own timestamp, waits five seconds and rereads it. Only a caller
 * that still finds its own value deletes the excess response times, for the window from the
 * previous run (or local midnight on a first run) to now.
 */
package com.torneno.common.timer.urt;

import com.torneno.common.timer.AppianTimer;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.suite.cfg.adminconsole.AdministeredConfiguration;
import com.torneno.suite.cfg.adminconsole.AdministeredConfigurationFactory;
import com.torneno.urt.persistence.UserResponseTimeService;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;

public class ExcessResponseTimeCleanupTimer extends AppianTimer {
  private static final int TIMER_VERSION = 1;
  private static final String TIMER_ID = "ExcessResponseTimeCleanupTimer";
  /**
   * Used both as the base timer's repeat interval and as the minimum gap between cleanups checked
   * in timeout.
   */
  private static final long CLEANUP_INTERVAL_TIME_MS = TimeUnit.HOURS.toMillis(1L); // One hour

  private static final Logger LOG = Logger.getLogger(ExcessResponseTimeCleanupTimer.class);

  public static final String CONFIGURATION_NAMESPACE = "userResponseTime";
  /**
   * Holds the last cleanup time as epoch milliseconds in decimal text; DEFAULT_VALUE makes an
   * absent key read as 0, which is treated as never run.
   */
  public static final String CONFIGURATION_KEY = "LAST_RESPONSE_TIME_CLEANUP_TS";
  public static final String DEFAULT_VALUE = "0";

  private final UserResponseTimeService userResponseTimeService;
  private final FeatureToggleConfiguration featureToggleConfiguration;
  private final AdministeredConfiguration administeredRdbmsConfiguration;

  public ExcessResponseTimeCleanupTimer(UserResponseTimeService userResponseTimeService,
      FeatureToggleConfiguration featureToggleConfiguration,
      AdministeredConfigurationFactory administeredConfigurationFactory) {
    super(TIMER_ID, TIMER_VERSION, 0L, CLEANUP_INTERVAL_TIME_MS);
    this.userResponseTimeService = userResponseTimeService;
    this.featureToggleConfiguration = featureToggleConfiguration;
    this.administeredRdbmsConfiguration = administeredConfigurationFactory.buildRdbmsConfig(CONFIGURATION_NAMESPACE);
  }

  @Override
  public void timeout() {
    if (!featureToggleConfiguration.isRecordMetricsGatheringEnabled()) {
      return;
    }

    Date currentDate = getCurrentDate();
    long currentDateMs = currentDate.getTime();
    // Random id added to every log line and passed to the delete, so messages from one run can be
    // grouped.
    String runId = UUID.randomUUID().toString();

    if (LOG.isInfoEnabled()) {
      LOG.info("URT Excess response time cleanup executed at " + currentDate.toString() + " [" + runId + "]");
    }

    SpringSecurityContextHelper.runAsAdmin(() -> {
      long lastRunTimestamp = getLastRunTimestampFromConfig(runId);
      // Short-circuit order matters: the timestamp is written only when the interval check passes,
      // so a skipped run leaves the stored value untouched.
      if (hasEnoughTimePassedSinceLastCleanup(lastRunTimestamp, currentDateMs, runId)
          && setLastRunTimeAndVerifyUnchanged(currentDateMs, runId)) {
        // If it's the first time we're running clean up then it goes back to midnight
        Date lastRunDate = (lastRunTimestamp == 0L) ? getMidnightForDate(currentDate) : new Date(lastRunTimestamp);
        cleanupResponseTimes(lastRunDate, currentDate, runId);
      }
    });
  }

  /**
   * Single source of the current time for a run; timeout calls it once and derives both the Date
   * and the millisecond value from that result.
   */
  public Date getCurrentDate() {
    return new Date();
  }

  private boolean hasEnoughTimePassedSinceLastCleanup(long lastRunTimestamp, long currentTimestamp, String runId) {
    long timeSinceLastRun = currentTimestamp - lastRunTimestamp;
    // Uses >= so a gap of exactly one hour runs: last run 10:00:00, now 11:00:00 gives 3,600,000
    // ms and proceeds, while 10:59:59 gives 3,599,000 and skips.
    boolean shouldCleanup = timeSinceLastRun >= CLEANUP_INTERVAL_TIME_MS;

    if (!shouldCleanup && LOG.isInfoEnabled()) {
      LOG.info("URT Excess response time cleanup not being run, time since last cleanup was "
          + TimeUnit.MILLISECONDS.toSeconds(timeSinceLastRun) + " seconds ago [" + runId + "]");
    }
    return shouldCleanup;
  }

  private boolean setLastRunTimeAndVerifyUnchanged(long currentTimestamp, String runId) {
    administeredRdbmsConfiguration.setProperty(CONFIGURATION_KEY, Long.toString(currentTimestamp));

    // Sleep for a set amount of time to give other nodes a chance to insert their timestamp in first
    try {
      // If another caller writes its timestamp during this wait, the reread below sees that value
      // and this run backs off, so the last writer in the window wins.
      Thread.sleep(5000);
    } catch (InterruptedException e) {
      // An interrupted wait skips this run's cleanup, but the timestamp already written above
      // stays stored.
      return false;
    }

    long lastRunTimestamp = getLastRunTimestampFromConfig(runId);
    boolean shouldPerformCleanup = lastRunTimestamp == currentTimestamp;

    if (!shouldPerformCleanup && LOG.isInfoEnabled()) {
      LOG.info("URT Excess response time cleanup not being run, time since current timestamp is " + currentTimestamp
          + " but timestamp " + lastRunTimestamp + " found in cfg table [" + runId + "]");
    }

    return shouldPerformCleanup;
  }

  private void cleanupResponseTimes(Date lastRunDate, Date currentDate, String runId) {
    userResponseTimeService.deleteExcessResponseTimes(lastRunDate, currentDate, runId);
  }

  private long getLastRunTimestampFromConfig(String runId) {
    // Reads past the cache so that a value just written by another caller is seen.
    String getString = administeredRdbmsConfiguration.getStringIgnoringCache(CONFIGURATION_KEY, DEFAULT_VALUE);
    try {
      return Long.parseLong(getString);
    } catch (NumberFormatException e) {
      LOG.warn("URT Excess response time cleanup last run timestamp could not be cast to number [" + runId + "]");
      // A non-numeric value falls back to 0, which passes the interval check and starts the
      // cleanup window at midnight.
      return 0L;
    }
  }

  // Returns a date that is set to midnight
  private Date getMidnightForDate(Date date) {
    // Uses Joda's start of day in the JVM default time zone.
    return new DateTime(date).withTimeAtStartOfDay().toDate();
  }
}
