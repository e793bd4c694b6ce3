package com.torneno.common.monitoring;

import com.torneno.security.auth.SpringSecurityContextHelper;
import com.google.common.annotations.VisibleForTesting;

import org.apache.log4j.Logger;

/**
 * Base class for logging that runs once a set period has elapsed.  Subclasses
 * supply the logging task, whether logging is enabled and the period.
 */
public abstract class AbstractLogScheduler {
    private static final Logger LOG = Logger.getLogger(AbstractLogScheduler.class);

    /**
     * Time accumulated since the last log run, in the same unit as getLogPeriodMs.
     */
    private long metricsTime;

    protected AbstractLogScheduler() {}

    /**
     * Starting with an offset lets the first log run come sooner; an offset equal to the period
     * logs on the first check.
     */
    protected AbstractLogScheduler(long initialOffsetTime) {
        metricsTime = initialOffsetTime;
    }

    protected abstract Runnable getLoggingRunnable();

    /**
     * Check whether metrics logging is enabled.
     */
    protected abstract boolean isLoggingEnabled();

    protected abstract long getLogPeriodMs();

    /**
     * Runs as admin once the accumulated time reaches the period. The timer is reset in finally,
     * so a failing task waits a full period before it retries.
     */
    public void logIfNecessary() {
        if (getLogPeriodMs()<= metricsTime && isLoggingEnabled()) {
            try {
                SpringSecurityContextHelper.runAsAdmin(getLoggingRunnable());
            } catch (Exception e) {
                LOG.error("Error logging for " + this.getClass(), e);
            } finally {
                metricsTime = 0;
            }
        }
    }

    /**
     * Callers must call this on each tick; logIfNecessary never advances time itself.
     */
    public void incrementBy(long interval) {
        metricsTime += interval;
    }

    @VisibleForTesting
    long getMetricsTime() {
        return metricsTime;
    }
}
