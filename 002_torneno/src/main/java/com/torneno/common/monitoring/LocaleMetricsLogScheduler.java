/*
 * Logs one row of locale usage metrics each period. Creating the logging runnable flips runOnce,
 * which moves the period from five minutes to the configured locale metrics period. Each run reads
 * the site locale settings and per-user locale counts as admin, then LocaleMetrics.getStatsAsList
 * turns them into one list that is logged at info level.
 */
package com.torneno.common.monitoring;

import com.torneno.ag.ExtendedUserProfileService;
import com.torneno.security.auth.SecurityEscalator;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.portal.SiteLocaleSettings;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * A scheduler for logging data about locales, trigger the logging at every log period.
 */
public class LocaleMetricsLogScheduler extends AbstractLogScheduler {

    public static final Logger LOCALE_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.locales");

    private MonitoringConfiguration config;
    private SecurityEscalator securityEscalator;
    private ExtendedUserProfileService extendedUserProfileService;
    private GlobalizationService globalizationService;

    /**
     * False until getLoggingRunnable is first called; only that method sets it, and getLogPeriodMs
     * reads it to pick the period.
     */
    private boolean runOnce;
    
    public LocaleMetricsLogScheduler(MonitoringConfiguration config, SecurityEscalator securityEscalator, ExtendedUserProfileService extendedUserProfileService, GlobalizationService globalizationService) {
        this.config = config;
        this.securityEscalator = securityEscalator;
        this.extendedUserProfileService = extendedUserProfileService;
        this.globalizationService = globalizationService;
        runOnce = false;
    }
    @Override
    protected Runnable getLoggingRunnable() {
        //Until the runnable has been created the log period is five minutes; afterwards the configured period applies
        runOnce = true;
        return () -> {
            SiteLocaleSettings siteLocaleSettings = securityEscalator.runAsAdmin(globalizationService::getSiteLocaleSettingsClone);
            LocaleUserStats localeUserStats = securityEscalator.runAsAdmin(extendedUserProfileService::getLocaleUserStats);
            // The values follow the order of LocaleMetrics.Layout's columns after Timestamp.
            LOCALE_METRICS_LOG.info(LocaleMetrics.getStatsAsList(siteLocaleSettings, localeUserStats));
        };
    }

    @Override
    protected boolean isLoggingEnabled() {
        // Metrics are produced only when the logger accepts info level.
        return LOCALE_METRICS_LOG.isInfoEnabled();
    }

    @Override
    protected long getLogPeriodMs() {
        // Before runOnce is set, this returns 5 minutes, which is 300000 ms.
        return runOnce ? config.getLocaleMetricsPeriodMs() : TimeUnit.MINUTES.toMillis(5);
    }
    
}
